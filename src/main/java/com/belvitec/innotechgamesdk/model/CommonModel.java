/*
 * Shared snapshot of game, app and device details. getInstance lazily creates one static instance,
 * and init fills most fields from an Activity. Each later getInstance call refreshes only the
 * timestamp, so values such as IP and network type stay as init captured them. Server id, server
 * name, role id, notice switch and advertising id change only through setters, and setCommonModel
 * can replace the shared instance outright.
 */
package com.belvitec.innotechgamesdk.model;

import android.app.Activity;
import android.os.Build;

import com.belvitec.innotechgamesdk.R;
import com.belvitec.innotechgamesdk.constants.ConstantsValues;
import com.belvitec.innotechgamesdk.util.IntenetUtil;
import com.belvitec.innotechgamesdk.util.Utils;

public class CommonModel {
    /**
     * Null until getInstance or setCommonModel assigns it.
     */
    private static CommonModel commonModel;
    private String gameid;
    private String platform;
    private String gamename;
    private String serverid;
    private String servername;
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
    /**
     * roleid is an int and defaults to 0, while the string fields default to null.
     */
    private int roleid;
    private String notice_switch;

    /**
     * init does not assign this field, so it stays null until setGoogle_aaid is called.
     */
    private String google_aaid;

    /**
     * The first call creates an instance with every field null or 0, time included. Each later
     * call overwrites time with the current moment in yyyy-MM-dd HH:mm:ss form.
     */
    public static CommonModel getInstance() {
        if (commonModel == null)
            commonModel = new CommonModel();
        else
            commonModel.setTime(Utils.getCurrentDateString("yyyy-MM-dd HH:mm:ss"));
        return commonModel;
    }

    /**
     * Calling this again captures every value afresh and resets serverid and servername to empty
     * strings.
     */
    public void init(Activity context) {
        appversion = Utils.getAppVersionName(context);
        // Language and platform are fixed values and are not read from the device or its locale.
        applang = "cn";
        platform = "google";
        gameid = context.getString(R.string.game_id);
        sdkversion = ConstantsValues.SDK_VERSION;
        // The server fields start as empty strings rather than null until setServerid and
        // setServername change them.
        serverid = "";
        servername = "";
        gamename = context.getString(R.string.app_name);
        packname =context.getPackageName();
        // The device and network values below are read once per init call, and getInstance does
        // not refresh them.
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

        // Nothing from this call is assigned in init. Within this class, google_aaid changes only
        // through its setter.
        Utils.getAdvertisingIdForCommonModels(context);

    }

    /**
     * Returns the shared instance as it is. Unlike getInstance, it never creates one, so it can
     * return null, and it leaves the timestamp unchanged.
     */
    public static CommonModel getCommonModel() {
        return commonModel;
    }

    /**
     * Replaces the shared instance. Passing null makes the next getInstance build a fresh instance
     * that init has not filled.
     */
    public static void setCommonModel(CommonModel commonModel) {
        CommonModel.commonModel = commonModel;
    }

    public String getGameid() {
        return gameid;
    }

    public void setGameid(String gameid) {
        this.gameid = gameid;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getGamename() {
        return gamename;
    }

    public void setGamename(String gamename) {
        this.gamename = gamename;
    }

    public String getServerid() {
        return serverid;
    }

    public void setServerid(String serverid) {
        this.serverid = serverid;
    }

    public String getServername() {
        return servername;
    }

    public void setServername(String servername) {
        this.servername = servername;
    }

    public String getAppversion() {
        return appversion;
    }

    public void setAppversion(String appversion) {
        this.appversion = appversion;
    }

    public String getApplang() {
        return applang;
    }

    public void setApplang(String applang) {
        this.applang = applang;
    }

    public String getPackname() {
        return packname;
    }

    public void setPackname(String packname) {
        this.packname = packname;
    }

    public String getSdkversion() {
        return sdkversion;
    }

    public void setSdkversion(String sdkversion) {
        this.sdkversion = sdkversion;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getNettype() {
        return nettype;
    }

    public void setNettype(String nettype) {
        this.nettype = nettype;
    }

    public String getOsversion() {
        return osversion;
    }

    public void setOsversion(String osversion) {
        this.osversion = osversion;
    }

    public String getOsbrand() {
        return osbrand;
    }

    public void setOsbrand(String osbrand) {
        this.osbrand = osbrand;
    }

    public String getOsdevice() {
        return osdevice;
    }

    public void setOsdevice(String osdevice) {
        this.osdevice = osdevice;
    }

    public String getScreen() {
        return screen;
    }

    public void setScreen(String screen) {
        this.screen = screen;
    }

    public String getNetwork_operator() {
        return network_operator;
    }

    public void setNetwork_operator(String network_operator) {
        this.network_operator = network_operator;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public String getTime() {
        return time;
    }

    /**
     * getInstance also calls this on every call after the first, so a value set here is
     * overwritten by the next getInstance.
     */
    public void setTime(String time) {
        this.time = time;
    }

    public String getGoogle_aaid() {
        return google_aaid;
    }

    public void setGoogle_aaid(String google_aaid) {
        this.google_aaid = google_aaid;
    }

    public int getRoleid() {
        return roleid;
    }

    public void setRoleid(int roleid) {
        this.roleid = roleid;
    }

    public String getNotice_switch() {
        return notice_switch;
    }

    /**
     * notice_switch is a string, and init never sets it.
     */
    public void setNotice_switch(String notice_switch) {
        this.notice_switch = notice_switch;
    }
}
