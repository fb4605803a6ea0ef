package com.jalbenex.payment.crypto;

import android.os.Build;

import java.util.Locale;

import org.json.JSONObject;

public final class JsonUtils {
	public static final String SDK_VERSION = "1.0";

	private JsonUtils() {
	}

	/** The client info every payment request sends (clientInfo): SDK, device and locale. */
	public static JSONObject getAccessInfo() {
		JSONObject info = new JSONObject();
		try {
			info.put("sdkVersion", SDK_VERSION);
			info.put("platform", "Android");
			info.put("osVersion", Build.VERSION.RELEASE);
			info.put("apiLevel", Build.VERSION.SDK_INT);
			info.put("manufacturer", Build.MANUFACTURER);
			info.put("model", Build.MODEL);
			info.put("language", Locale.getDefault().toString());
		} catch (Exception e) {
			Logger.logError("JsonUtils", "clientInfo: " + e);
		}
		return info;
	}
}
