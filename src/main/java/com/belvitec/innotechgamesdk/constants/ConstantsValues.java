/*
 * Holds process-wide static settings and state shared across the SDK: fixed API base URLs and
 * preference keys, plus mutable fields such as the current user, server info, cookie and open
 * dialogs that any class can read or replace.
 */
package com.belvitec.innotechgamesdk.constants;

import android.app.Dialog;

import com.belvitec.innotechgamesdk.model.ServerInfoModel;
import com.belvitec.innotechgamesdk.model.UserModel;

public class ConstantsValues {
    public static boolean IS_DEBUG;
    /**
     * Differs from API_PATH_TEST only in scheme, https versus http.
     */
    public static final String API_PATH =  "https://api.sdk.example/user/v1/";
    public static final String API_PATH_TEST = "http://api.sdk.example/user/v1/";

    public static final String SP_PLATFORM_NAME = "platform_name";
    public static final String SP_PLATFORM_HEAD_URL = "platform_head_url";

    public static final String SP_SHOWED_BIND = "showed_bind";

    public static ServerInfoModel serverInfoModel;
    public static UserModel userModel;

    // 当前是渠道还是CP(两种使用情况，默认true)
    public static final boolean IS_CP = true;

    public static int heartbeatsNumber = 0;
    public static String cookie;
    public static final String PLATFORM = "google";

    public static Dialog loginDialog;
    public static Dialog payDialog;

    public static final String SDK_VERSION = "4.5.4";


}
