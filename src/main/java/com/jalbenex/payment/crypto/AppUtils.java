package com.jalbenex.payment.crypto;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public final class AppUtils {
	private AppUtils() {
	}

	/** Amounts travel in cents: 12345 -> "123.45". */
	public static String formatAmount(long cents) {
		return new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(Locale.US))
				.format(BigDecimal.valueOf(cents, 2));
	}

	public static String formatPoints(long points) {
		return new DecimalFormat("#,##0", DecimalFormatSymbols.getInstance(Locale.US)).format(points);
	}

	/** The SIM operator (MCC+MNC) that carrier billing charges, or null without a SIM. */
	public static String getCarrierCode(Context context) {
		TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String operator = telephony == null ? null : telephony.getSimOperator();
		return TextUtils.isEmpty(operator) ? null : operator;
	}
}
