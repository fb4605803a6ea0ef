package com.solvarex.sdk;

import android.app.Activity;
import android.util.Log;

import com.belvitec.innotechgamesdk.apiservice.InnotechMethod;
import com.belvitec.innotechgamesdk.model.CommonStartModel;

// 游戏启动时,为目标游戏(gameOP)上报一次sdk启动
public class GetTargetGid {
    public static void reportSdkStart(Activity activity) {
        Log.i("TQSDK", "reportSdkStart gameOP:" + SdkConfig.gameOP);
        CommonStartModel.getInstance().init(activity);
        InnotechMethod.appstart(activity);
    }
}
