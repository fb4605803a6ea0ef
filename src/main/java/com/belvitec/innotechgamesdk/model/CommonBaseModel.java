package com.belvitec.innotechgamesdk.model;

import android.app.Activity;
import android.os.Build;

import com.belvitec.innotechgamesdk.R;
import com.belvitec.innotechgamesdk.constants.ConstantsValues;
import com.belvitec.innotechgamesdk.util.IntenetUtil;
import com.belvitec.innotechgamesdk.util.Utils;

public class CommonBaseModel {
    private static CommonBaseModel commonBaseModel;
    private String gameid;
    private String platform;
    private String gamename;
    private String appversion;
    private String applang;
    private String packname;
    private String sdkversion;
    private String mac;
    private String ip;
    private String imei;
    private String nettype;
    private String osversion;
    private String osbrand;
    private String osdevice;
    private String screen;
    private String network_operator;
    private String timezone;
    private String time;

    private String google_aaid;

    public static CommonBaseModel getInstance() {
        if (commonBaseModel == null)
            commonBaseModel = new CommonBaseModel();
        else
            commonBaseModel.setTime(Utils.getCurrentDateString("yyyy-MM-dd HH:mm:ss"));
        return commonBaseModel;
    }

    public void init(Activity context) {
        appversion = Utils.getAppVersionName(context);
        applang = "cn";
        platform = "google";
        gameid = context.getString(R.string.game_id);
        sdkversion = ConstantsValues.SDK_VERSION;
        gamename = context.getString(R.string.app_name);
        packname = context.getPackageName();
        mac = Utils.getMac();
        ip = Utils.getLocalIpAddress(context);
        imei = Utils.getImei(context);
        nettype = IntenetUtil.getNetworkState(context);
        network_operator = Utils.getNetworkOperator(context);
        osversion = Build.VERSION.RELEASE;
        osbrand = Build.BRAND;
        osdevice = Build.MODEL;
        screen = Utils.getScreen(context);
        timezone = Utils.getTimeZone();
        time = Utils.getCurrentDateString("yyyy-MM-dd HH:mm:ss");
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setGoogle_aaid(String google_aaid) {
        this.google_aaid = google_aaid;
    }
}
