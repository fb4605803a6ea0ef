package com.belvitec.innotechgamesdk.util;

import android.content.Context;

/**
 * 布尔型偏好设置(如公告"今日不再显示")
 */
public class PreferencesUtils {
    private static final String PREFERENCE_NAME = "innotech_preferences";

    private PreferencesUtils() {
    }

    public static boolean putBoolean(Context context, String key, boolean value) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).getBoolean(key, false);
    }
}
