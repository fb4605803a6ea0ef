package com.belvitec.innotechgamesdk;

import android.app.Activity;

import com.belvitec.innotechgamesdk.constants.ConstantsValues;
import com.belvitec.innotechgamesdk.constants.SDKConfig;
import com.belvitec.innotechgamesdk.model.CommonBaseModel;
import com.belvitec.innotechgamesdk.model.CommonBoardModel;
import com.belvitec.innotechgamesdk.model.CommonExtraModel;
import com.belvitec.innotechgamesdk.model.CommonModel;
import com.belvitec.innotechgamesdk.model.CommonOrderModel;
import com.belvitec.innotechgamesdk.model.CommonStartModel;
import com.belvitec.innotechgamesdk.orm.SugarDb;
import com.belvitec.innotechgamesdk.plugin.FacebookUser;
import com.belvitec.innotechgamesdk.plugin.GooglePay;
import com.belvitec.innotechgamesdk.plugin.GoogleUser;
import com.belvitec.innotechgamesdk.plugin.NaverUser;

/**
 * SDK入口：在游戏主Activity的onCreate中调用 InnotechSDK.getInstance().init(activity)
 */
public class InnotechSDK {
    private static final InnotechSDK INSTANCE = new InnotechSDK();

    public static GooglePay googlePay;
    public static GoogleUser googleUser;
    public static FacebookUser facebookUser;
    public static NaverUser naverUser;

    private InnotechSDK() {
    }

    public static InnotechSDK getInstance() {
        return INSTANCE;
    }

    /**
     * 是否开启Naver登录，需在init之前调用
     */
    public static void setNaverEnabled(boolean enabled) {
        SDKConfig.Naver_SignIn_Open = enabled;
    }

    /**
     * 调试模式：使用测试服务器地址并输出日志，需在init之前调用
     */
    public static void enabledDebug(boolean debug) {
        ConstantsValues.IS_DEBUG = debug;
    }

    public void init(Activity activity) {
        CommonModel.getInstance().init(activity);
        CommonBaseModel.getInstance().init(activity);
        CommonExtraModel.getInstance().init(activity);
        CommonOrderModel.getInstance().init(activity);
        CommonStartModel.getInstance().init(activity);
        CommonBoardModel.getInstance().init(activity);

        SugarDb.init(activity);

        if (SDKConfig.Google_Pay_Open) {
            googlePay = new GooglePay(activity);
        }
        if (SDKConfig.Google_SignIn_Open) {
            googleUser = new GoogleUser(activity);
        }
        if (SDKConfig.Facebook_SignIn_Open) {
            facebookUser = new FacebookUser(activity);
        }
        if (SDKConfig.Naver_SignIn_Open) {
            naverUser = new NaverUser(activity);
        }
    }
}
