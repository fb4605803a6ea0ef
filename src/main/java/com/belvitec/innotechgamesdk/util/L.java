package com.belvitec.innotechgamesdk.util;

import android.util.Log;

import com.belvitec.innotechgamesdk.constants.ConstantsValues;

/**
 * 日志工具，仅在调试模式(InnotechSDK.enabledDebug)下输出
 */
public class L {
    private static final String TAG = "InnotechSDK";

    private L() {
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (ConstantsValues.IS_DEBUG) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
