/*
 * Shared holder for the game id, platform, app version and a timestamp. getInstance creates the
 * single instance lazily. init must then be called with an Activity to fill the fields, and each
 * later getInstance call refreshes only the timestamp.
 */
package com.belvitec.innotechgamesdk.model;

import android.app.Activity;

import com.belvitec.innotechgamesdk.R;
import com.belvitec.innotechgamesdk.util.Utils;

public class CommonBoardModel {
    private static CommonBoardModel commonBoardModel;
    private String gameid;
    private String platform;
    private String appversion;
    private String time;

    /**
     * The first call returns a new instance with every field null, time included. Each later call
     * stamps the current time as yyyy-MM-dd HH:mm:ss before returning.
     */
    public static CommonBoardModel getInstance() {
        if (commonBoardModel == null)
            commonBoardModel = new CommonBoardModel();
        else
            commonBoardModel.setTime(Utils.getCurrentDateString("yyyy-MM-dd HH:mm:ss"));
        return commonBoardModel;
    }

    public void init(Activity context) {
        appversion = Utils.getAppVersionName(context);

        // Platform is a fixed value and is not read from the device.
        platform = "google";
        gameid = context.getString(R.string.game_id);
        time = Utils.getCurrentDateString("yyyy-MM-dd HH:mm:ss");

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

    public String getAppversion() {
        return appversion;
    }

    public void setAppversion(String appversion) {
        this.appversion = appversion;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
