package com.jalbenex.payment.crypto;

import android.util.Log;

import com.jalbenex.payment.flow.PaymentFlow;

public final class Logger {
	private Logger() {
	}

	/** Logs only in test mode: the flows log their posted data, PINs included. */
	public static void logError(String tag, String message) {
		if (PaymentFlow.isTestMode()) {
			Log.e(tag, String.valueOf(message));
		}
	}
}
