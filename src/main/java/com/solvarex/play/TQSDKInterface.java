package com.solvarex.play;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.HashMap;

// 渠道sdk接口,TQUnityContext通过它调用当前渠道的实现(见SdkBase)
public interface TQSDKInterface {
	boolean initApp(TQApplication app);

	String getRealOP(String strOP, int localCallBack);

	void login(HashMap<String, String> parms, int pfnNotify);

	void logout(HashMap<String, String> parms, int pfnNotify);

	void switchLogin(HashMap<String, String> parms, int pfnNotify);

	void payProduct(HashMap<String, String> parms, int pfnNotify);

	void reportRoleInfo(HashMap<String, String> parms, int pfnNotify);

	void showAccountCenter(HashMap<String, String> parms, int pfnNotify);

	void submitExtraData(HashMap<String, String> parms, int pfnNotify);

	void call(HashMap<String, String> parms, int pfnNotify);

	void exit(HashMap<String, String> parms, int pfnNotify);

	String getSdkName();

	boolean hasExitWindow();

	boolean hasSwitchLogin();

	boolean hasCustomer();

	// 生命周期函数
	void onCreate(Bundle bundle);

	void onStart();

	void onResume();

	void onPause();

	void onStop();

	void onDestroy();

	void onRestart();

	void onActivityResult(int requestCode, int resultCode, Intent data);

	void onNewIntent(Intent intent);

	void onConfigurationChanged(Configuration newConfig);

	void onBackPressed();

	void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
