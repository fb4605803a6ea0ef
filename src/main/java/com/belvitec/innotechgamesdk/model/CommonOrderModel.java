package com.belvitec.innotechgamesdk.model;

import android.app.Activity;
import android.os.Build;

import com.belvitec.innotechgamesdk.R;
import com.belvitec.innotechgamesdk.util.IntenetUtil;
import com.belvitec.innotechgamesdk.util.Utils;

public class CommonOrderModel {
    private static CommonOrderModel commonOrderModel;
    private String gameid;
    private String platform;
    private String gamename;
    private String serverid;
    private int roleid;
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

    public static CommonOrderModel getInstance() {
        if (commonOrderModel == null)
            commonOrderModel = new CommonOrderModel();
        else
            commonOrderModel.setTime(Utils.getCurrentDateString("yyyy-MM-dd HH:mm:ss"));
        return commonOrderModel;
    }

    public void init(Activity context) {
        appversion = Utils.getAppVersionName(context);
        applang = "cn";
        platform = "google";
        gameid = context.getString(R.string.game_id);
        sdkversion = "4.5.4";
        serverid = "";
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

    public void setServerid(String serverid) {
        this.serverid = serverid;
    }

    public void setRoleid(int roleid) {
        this.roleid = roleid;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setGoogle_aaid(String google_aaid) {
        this.google_aaid = google_aaid;
    }
}
