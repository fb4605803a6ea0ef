package com.solvarex.play;

import android.app.Application;

import com.solvarex.sdk.Sdkgoogle;

// 游戏的Application,持有当前使用的渠道sdk
public class TQApplication extends Application {
	private TQSDKInterface _sdk;

	@Override
	public void onCreate() {
		super.onCreate();
		getSdk();
	}

	public TQSDKInterface getSdk() {
		if (_sdk == null) {
			_sdk = new Sdkgoogle();
			_sdk.initApp(this);
		}
		return _sdk;
	}
}
