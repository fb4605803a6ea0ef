package com.jalbenex.payment.flow;

import android.content.Context;

import com.jalbenex.payment.crypto.Logger;
import com.jalbenex.payment.dialog.DialogTheme;
import com.jalbenex.payment.dialog.MessageDialog;
import com.jalbenex.payment.request.PaymentResult;

/**
 * The base of the payment flows and the callback the HTTP layer (com.android.network.e) answers.
 * A flow keeps its step in state; the dialogs call back onInputFinish / onPay / onOk / onCancel,
 * and each flow decides by its state what comes next.
 */
public abstract class PaymentFlow {
	public static final String BASE_URL_TEST = "https://sandbox.mol.example/v1/";
	public static final String BASE_URL_LIVE = "https://api.mol.example/v1/";

	/** backCode of the query flow: it has no dialogs, its messages go straight to the listener. */
	static final int BACK_CODE_QUERY = 2;

	private static boolean testMode = false;

	public final Context mContext;
	protected final PaymentFlowListener listener;
	protected final PaymentResult paymentResult;
	protected int backCode;
	protected int channelId;
	protected int state;

	protected PaymentFlow(Context context, PaymentFlowListener listener) {
		this.mContext = context;
		this.listener = listener;
		this.paymentResult = new PaymentResult("A10007", PaymentResult.MSG_PAYMENT_FAILED);
	}

	public static boolean isTestMode() {
		return testMode;
	}

	/** Sandbox (true) or live (false) MOL server; live by default. */
	public static void setTestMode(boolean test) {
		testMode = test;
	}

	public static String getBaseUrl() {
		return isTestMode() ? BASE_URL_TEST : BASE_URL_LIVE;
	}

	public void launchPay() {
		log("launchPay state " + state);
	}

	public void onPay() {
		log("onPay state " + state);
	}

	public void onOk() {
		log("onOk state " + state);
	}

	public void onCancel() {
		log("onCancel state " + state);
	}

	public void onInputFinish(String first, String second) {
		log("onInputFinish state " + state);
	}

	/** Answers a failed HTTP answer (result set, message shown) and returns true; false for 200. */
	public boolean onCallback(com.android.network.b response) {
		switch (response.statusCode) {
		case 200:
			return false;
		case 408:
			paymentResult.setResult("A10001", PaymentResult.MSG_NETWORK_TIMEOUT);
			showMessage(9, PaymentResult.MSG_NETWORK_TIMEOUT);
			return true;
		case 400:
		case 401:
		case 404:
			paymentResult.parseResult(response.f);
			paymentResult.normalizeError();
			String code = paymentResult.result;
			if (PaymentResult.CODE_40400.equals(code)) {
				// 10: wrong serial number or PIN, the user may enter them again
				showRetryMessage(10, PaymentResult.MSG_INVALID_PIN);
			} else if (PaymentResult.CODE_40106.equals(code) || PaymentResult.CODE_40107.equals(code)
					|| PaymentResult.CODE_40108.equals(code)) {
				// 10: the wallet login failed, the user may log in again
				showRetryMessage(10, PaymentResult.MSG_INVALID_CREDENTIALS);
			} else {
				showMessage(7, PaymentResult.MSG_REQUEST_FAILED);
			}
			return true;
		default:
			paymentResult.setResult("A10004", response.f);
			showMessage(9, PaymentResult.MSG_SERVICE_UNAVAILABLE);
			return true;
		}
	}

	/** The paymentStatusCode of a payment answer: "00" paid, else the result is set and shown. */
	protected boolean checkStatus(String statusCode) {
		if ("00".equals(statusCode)) {
			return true;
		}
		if ("01".equals(statusCode)) {
			paymentResult.setResult("A10005", PaymentResult.MSG_PAYMENT_PROCESSING);
		} else if ("02".equals(statusCode)) {
			paymentResult.setResult("A10006", PaymentResult.MSG_SESSION_EXPIRED);
		} else {
			paymentResult.setResult("A10007", PaymentResult.MSG_PAYMENT_FAILED);
		}
		showMessage(7, paymentResult.resultInfo);
		return false;
	}

	/** The paymentStatusCode of a query answer: "00" paid, else the result is set and answered. */
	public boolean checkStatusCode(String statusCode) {
		if ("00".equals(statusCode)) {
			return true;
		}
		if ("01".equals(statusCode)) {
			paymentResult.setResult("A10005", PaymentResult.MSG_PAYMENT_NOT_COMPLETE);
		} else if ("02".equals(statusCode)) {
			paymentResult.setResult("A10006", PaymentResult.MSG_PAYMENT_EXPIRED);
		} else {
			paymentResult.setResult("A10007", PaymentResult.MSG_PAYMENT_TRANSACTION_FAILED);
		}
		showMessage(7, PaymentResult.MSG_REQUEST_FAILED);
		return false;
	}

	/** Moves to newState and shows message with OK (onOk). */
	protected void showMessage(int newState, String message) {
		state = newState;
		showDialog(message, "OK", null);
	}

	/** Moves to newState and shows message with Retry (onOk) and Cancel (onCancel). */
	protected void showRetryMessage(int newState, String message) {
		state = newState;
		showDialog(message, "Retry", "Cancel");
	}

	/** The cancel-confirm step: moves to newState and asks; Yes (onOk) cancels, No (onCancel) goes back. */
	protected void changeState(int newState) {
		state = newState;
		showDialog(PaymentResult.MSG_CONFIRM_CANCEL, "Yes", "No");
	}

	private void showDialog(String message, String okText, String cancelText) {
		log("state " + state + ": " + message);
		if (backCode == BACK_CODE_QUERY) {
			listener.onBack(backCode, paymentResult.getBundle());
			return;
		}
		MessageDialog dialog = new MessageDialog(mContext, this, DialogTheme.LIGHT);
		dialog.setCancelable(false);
		dialog.setMessageText(message);
		dialog.setButtons(okText, cancelText);
		dialog.show();
	}

	private void log(String message) {
		Logger.logError(getClass().getSimpleName(), message);
	}
}
