/*
 * Runs a carrier-billing payment: the payer's phone sends an SMS to confirm a charge, and the app
 * then polls the server for the result. The constructor builds the signed request and shows the
 * payment dialog. onPay posts the request, and the signed reply gives the short code and message
 * text that sendSms sends. After sending, PaymentHandler fires reconfirm messages on a growing
 * delay, each calling sendConfirmation, while SmsResultReceiver reports whether the SMS left the
 * device. The integer state field, shared with onOk and onCancel, decides what each reply or
 * button press means.
 */
package com.jalbenex.payment.flow;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsManager;
import android.text.TextUtils;

import com.jalbenex.payment.crypto.AppUtils;
import com.jalbenex.payment.crypto.JsonUtils;
import com.jalbenex.payment.crypto.Logger;
import com.jalbenex.payment.crypto.SignUtils;
import com.jalbenex.payment.dialog.CarrierBillingDialog;
import com.jalbenex.payment.dialog.DialogTheme;
import com.jalbenex.payment.dialog.MessageDialog;
import com.jalbenex.payment.request.BaseRequest;
import com.jalbenex.payment.request.CarrierBillingRequest;
import com.jalbenex.payment.request.PaymentDetails;
import com.jalbenex.payment.request.PaymentIdRequest;
import com.jalbenex.payment.request.SmsPaymentRequest;

import org.json.JSONObject;

public final class CarrierBillingPayment extends PaymentFlow {
	private static final String carrierBillingPath = "payments/carrierbilling";
	private static final String waitMessage = "Please wait for your telco to confirm.";

	private CarrierBillingRequest carrierBillingRequest;
	private SmsPaymentRequest smsConfirmation;
	private PaymentDetails paymentResponse;
	private PaymentIdRequest queryRequest;
	/**
	 * The sent-status PendingIntent built in sendSms and the IntentFilter in registerSmsReceiver
	 * both use this action, so the two must match for the receiver to hear the result.
	 */
	private static String smsSentAction = "SENT_SMS_ACTION";

	/**
	 * Message codes for handler; PaymentHandler and SmsResultReceiver switch on them, so each
	 * value must stay distinct.
	 */
	static final int smsSuccessWhat = 1,
			smsFailedWhat = 2,
			reconfirmWhat = 6,
			simulateSmsWhat = 5;

	BroadcastReceiver smsReceiver;
	MessageDialog waitDialog;
	/**
	 * Counts milliseconds of polling delay already scheduled, not wall time; nextRetryDelay adds
	 * each delay before it is used, and retryIfNeeded stops once the total reaches maxRetryMs.
	 */
	int retryElapsed = 0;
	private static final int retryDelay1 = 10000;
	private static final int retryDelay2 = 20000;
	private static final int retryDelay3 = 30000;
	private static final int maxRetryMs = 5 * 60 * 1000;/* 5 Min. */

	Handler handler;

	/**
	 * Guards against registering the receiver twice, and against unregistering it when it is not
	 * registered, which Context.unregisterReceiver rejects with an IllegalArgumentException.
	 */
	private boolean smsReceiverRegistered = false;

	/**
	 * The request is written into the result bundle before any network call, so even an early
	 * cancel hands the listener the order details.
	 */
	public CarrierBillingPayment(Context context, BaseRequest preRequest,
			Bundle extra, PaymentFlowListener callback) {
		super(context, callback);

		smsReceiver = new SmsResultReceiver(this);
		handler = new PaymentHandler(this);

		JSONObject access = JsonUtils.getAccessInfo();
		carrierBillingRequest = new CarrierBillingRequest(preRequest, extra,
				access);
		carrierBillingRequest.setCarrierCode(AppUtils.getCarrierCode(context));
		carrierBillingRequest.toBundle(paymentResult.getBundle());
		// backCode is passed to listener.onBack on every exit path of this class.
		this.backCode = 1;
		this.channelId = 8;
		showPaymentDialog(context);

		Logger.logError("PayToGoPayment", "start paytogo ");
	}

	/**
	 * Package-private so that PaymentHandler can drop the receiver once the sent status arrives;
	 * onOk also calls it on each exit that returns to the listener.
	 */
	final void unregisterSmsReceiver(Context context) {
		if (!smsReceiverRegistered) {
			return;
		}

		if (smsReceiver != null) {
			context.unregisterReceiver(smsReceiver);
		}
		smsReceiverRegistered = false;
	}

	private void registerSmsReceiver(Context context) {
		Logger.logError("PayToGoPayment", "===regist SMSReceiver ==");
		if (smsReceiverRegistered) {
			return;
		}

		smsReceiverRegistered = true;
		context.registerReceiver(smsReceiver, new IntentFilter(smsSentAction));
		Logger.logError("PayToGoPayment", "===regist SMSReceiver Success==");
	}

	/**
	 * Reuses one dialog instance across sends and retries, creating it on first use, and marks it
	 * non-cancelable each time it is shown.
	 */
	private void showWaitDialog(final Context context) {
		if (waitDialog == null)
			waitDialog = new MessageDialog(context, this,
					DialogTheme.WAITING);
		waitDialog.setCancelable(false);
		waitDialog.setLoadingStyle();
		waitDialog.setMessageText(waitMessage);
		waitDialog.show();
	}

	/**
	 * Schedules one more confirmation poll and shows the wait dialog. Once maxRetryMs of delay has
	 * been used up, it returns false without scheduling anything, so the caller can report a final
	 * error.
	 */
	private boolean retryIfNeeded() {
		if (retryElapsed < maxRetryMs) {
			this.handler.sendEmptyMessageDelayed(reconfirmWhat,
					nextRetryDelay());
			this.showWaitDialog(this.mContext);
			return true;
		}
		return false;
	}

	/**
	 * Returns the next polling delay and adds it to retryElapsed, giving 10 s, 10 s, 20 s, 20 s,
	 * then 30 s each time. Starting from 0, the totals run 10000, 20000, 40000, 60000, 90000 and
	 * then up by 30000 to 300000, where retryIfNeeded stops. The exact-equality tests work because
	 * retryElapsed only ever holds these sums.
	 */
	private int nextRetryDelay() {
		int delta;
		if (retryElapsed == 0 || retryElapsed == retryDelay1) {
			delta = retryDelay1;
		} else if (retryElapsed == retryDelay2 || retryElapsed == retryDelay2 * 2) {
			delta = retryDelay2;
		} else {
			delta = retryDelay3;
		}

		retryElapsed += delta;

		return delta;
	}

	/**
	 * Sends the MO text from the verified server reply to its short code, then starts the first
	 * confirmation poll and listens for the sent status.
	 */
	private void sendSms() {
		String shortCode = smsConfirmation.getShortCode();
		String moText = smsConfirmation.getMoText();
		// If either value is missing, the server reply can't be used, so the flow sets A10020 and
		// shows code 7 instead of sending an SMS.
		if (TextUtils.isEmpty(shortCode) || TextUtils.isEmpty(moText)) {
			this.paymentResult.setResult(
					"A10020",
					"MOL SDK error.(SMS con is null)");
			this.showMessage(7,
					"Payment service is currently unavailable. Please try again later.");
			return;
		}

		// 23: SMS sent, waiting for the telco
		state = 23;

		SmsManager smsManager = SmsManager.getDefault();

		Intent intent = new Intent(smsSentAction);

		// The system fires this broadcast when the send result is known, and SmsResultReceiver
		// turns it into a handler message.
		PendingIntent sentPI = PendingIntent.getBroadcast(this.mContext, 0,
				intent, 0);

		smsManager.sendTextMessage(shortCode, null, moText, sentPI, null);
		logPaymentNote("===send SMS==" + shortCode + "==" + moText);

		showWaitDialog(this.mContext);
		// Resets the polling budget so each fresh send gets the full five minutes, then schedules
		// the first poll after 10 s.
		this.retryElapsed = 0;
		this.handler.sendEmptyMessageDelayed(reconfirmWhat,
				nextRetryDelay());
		this.registerSmsReceiver(this.mContext);
	}

	/**
	 * Every return to the payment screen goes through here, including the one from cancel-confirm
	 * state 6, and resets state to 17.
	 */
	private void showPaymentDialog(Context context) {
		new CarrierBillingDialog(context, this,
				carrierBillingRequest).show();
		// 17: payment dialog shown
		state = 17;
	}

	private void dismissWaitDialog() {
		if (this.waitDialog == null) {
			return;
		}
		if (this.waitDialog.isShowing()) {
			this.waitDialog.dismiss();
		}
	}

	/**
	 * Returns false only for HTTP 200, which tells onCallback to parse the body; every other
	 * status is handled here and ends the reply. A 408 or any unlisted code retries the poll while
	 * budget remains and then ends with A10001 or A10004. A 400, 401 or 404 passes the server's
	 * error body through parseResult and normalizeError and ends at once, with no retry.
	 */
	private boolean handleErrorResponse(
			com.android.network.b response) {
		switch (response.statusCode) {
		case 200:
			return false;
		case 408:
			if (!retryIfNeeded()) {
				paymentResult
						.setResult("A10001", "Network timeout.");
				showMessage(9, "Network timeout.");
			}
			break;
		case 400:
		case 401:
		case 404:
			paymentResult.parseResult(response.f);
			paymentResult.normalizeError();
			showMessage(7, "Sorry,we are unable to process your request at this time.Please try again later. ");
			break;
		default:
			if (!retryIfNeeded()) {
				paymentResult.setResult("A10004",
						response.f);
				showMessage(9, "Payment service is currently unavailable. Please try again later.");
			}
			break;
		}

		return true;
	}

	/**
	 * Replies are told apart by state: 21 means the carrier-billing post answered, and any other
	 * state is read as a confirmation poll reply. In both branches, a body that fails signature
	 * verification falls through to the 40103 result at the bottom.
	 */
	@Override
	public final boolean onCallback(com.android.network.b response) {
		// 21: carrier billing request posted
		if (state == 21) {
			// The base class handles errors for the first post, while poll replies use
			// handleErrorResponse so that timeouts and server errors retry instead of ending the
			// flow.
			if (super.onCallback(response)) {
				return true;
			}

			this.smsConfirmation = new SmsPaymentRequest(response.g);

			if (SignUtils.verifySignature(
					smsConfirmation.getFullParams(), BaseRequest.getSecretKey(),
					smsConfirmation.getSignature())) {
				// For a test MSISDN no SMS is sent; a simulateSmsWhat message sent after 5000 ms
				// starts polling directly.
				if (carrierBillingRequest.isTestMsisdn()) {
					this.handler.sendEmptyMessageDelayed(simulateSmsWhat, 5000);
					this.showWaitDialog(this.mContext);
					return true;
				}
				this.sendSms();
				return true;
			}
		} else {

			if (this.handleErrorResponse(response)) {
				return true;
			}

			this.paymentResponse = new PaymentDetails(response.g);

			if (SignUtils.verifySignature(
					this.paymentResponse.getFullParams(), BaseRequest.getSecretKey(),
					this.paymentResponse.getSignature())) {
				// checkStatusCode already shows any error or schedules the next poll, so only a
				// true result needs handling here, and a false one still returns true.
				if (checkStatusCode(paymentResponse.getPaymentStatusCode())) {
					// The order ID comes from the first reply, held in smsConfirmation, not from
					// this poll reply.
					String message = "Thank you. You have successfully paid "
									+ paymentResponse.getCurrencyCode()
									+ " "
									+ AppUtils.formatAmount(paymentResponse
											.getAmount())
									+ " using your mobile account.  (OrderID: "
									+ smsConfirmation.getOrderId() + ")";
					paymentResult.setResult("A10000",
							"Congratulations! You have successfully paid ");
					paymentResponse.toBundle(paymentResult.getBundle());
					// State 1 is the success state; onOk in state 1 returns the filled bundle to
					// the listener.
					state = 1;
					showMessage(state, message);
				}
				return true;
			}
		}

		paymentResult.setResult("40103",
				"Invalid secret key.");
		showMessage(7,
				"Sorry,we are unable to process your request at this time.Please try again later. ");
		return true;
	}

	/**
	 * Maps the server payment status. "00" means paid. "01" means still pending: it schedules
	 * another poll and ends with A10005 only once the five-minute budget is spent. "02" ends as
	 * expired with A10006, and any other code ends with A10007. Only "00" returns true.
	 */
	@Override
	public final boolean checkStatusCode(final String status_code) {
		if (status_code.equals("00")) {
			return true;
		}

		if (status_code.equals("01")) {
			if (this.retryIfNeeded()) {
				return false;
			}

			this.paymentResult.setResult("A10005",
					"Payment has not complete or in middle of processing");
			showMessage(7,
					"Sorry,we are unable to process your request at this time.Please try again later. ");
			return false;
		}

		if (status_code.equals("02")) {
			this.paymentResult.setResult("A10006",
					"Payment has been failed as expired.");
			showMessage(7,
					"Sorry,we are unable to process your request at this time.Please try again later. ");
			return false;
		}

		this.paymentResult.setResult("A10007",
				"Payment for the given transaction failed.  ");
		showMessage(7, "Sorry,we are unable to process your request at this time.Please try again later. ");
		return false;
	}

	/**
	 * Polls the payment status by payment ID, sending the signed parameters as a query string
	 * after payments?; state 19 marks the next reply as a poll result. Any exception while
	 * building or sending ends with A10019.
	 */
	public final void sendConfirmation() {
		try {
			queryRequest = new PaymentIdRequest(smsConfirmation, smsConfirmation.getPaymentId());
			queryRequest.toBundle(paymentResult.getBundle());
			String requestData = SignUtils.buildSignedQuery(queryRequest.getFullParams(), 
					queryRequest.getParams(), BaseRequest.getSecretKey());
			logPaymentNote("doConfirmation postdata ====" + requestData);
			String url = getBaseUrl() + "payments?" + requestData;
			com.android.network.e request = new com.android.network.e(
					this.mContext, url, this);
			request.c("Please wait for your telco to confirm.");
			// 19: confirmation query sent
			state = 19;
		} catch (Exception e) {
			this.paymentResult.setResult("A10019",
					"The device unSupport." + e.getMessage());
			showMessage(7,
					"Payment service is currently unavailable. Please try again later.");
		}
	}

	private static void logPaymentNote(String message) {
		Logger.logError("PayToGoPayment", message);
	}

	private static void logPaymentMessage(String message) {
		Logger.logError("PayToGoPayment", message);
	}

	/* override start */
	@Override
	final public void launchPay() {
		super.launchPay();
	}

	/**
	 * Handles the OK button by state. States 1, 7 and 9 end the flow with the current result.
	 * States 6, 20 and 25 are cancel-confirm states that end with A10002. State 24 resends the SMS
	 * after a failed send, and 18 retries the post after a no-network message. Each exit to the
	 * listener also unregisters the SMS receiver.
	 */
	@Override
	final public void onOk() {
		super.onOk();
		switch (state) {
		case 1:
		case 7:
		case 9:
			this.listener.onBack(this.backCode, this.paymentResult.getBundle());
			unregisterSmsReceiver(this.mContext);
			break;
		case 6:
		case 20:
		case 25:
			this.paymentResult.setResult("A10002",
					"User cancel the payment.");
			this.listener.onBack(this.backCode, this.paymentResult.getBundle());
			unregisterSmsReceiver(this.mContext);
			break;
		case 24:
			this.sendSms();
			return;
		case 18:
			this.onPay();
			return;
		}
	}

	/**
	 * Cancelling takes two steps. From the payment dialog (17), the no-network message (18) or the
	 * SMS-failure message (24), cancel moves to confirm states 6, 20 and 25. Cancelling again goes
	 * back: 6 reopens the payment dialog, while 20 and 25 reshow the retry messages with codes 18
	 * and 24.
	 */
	@Override
	final public void onCancel() {
		super.onCancel();
		switch (state) {
		case 6:
			showPaymentDialog(mContext);
			break;
		case 17:
			changeState(6);
			break;
		case 18:
			changeState(20);
			break;
		case 20:
			showRetryMessage(
					18,
					"No internet connection. Please open your internet connection and try again.");
			break;
		case 24:
			changeState(25);
			break;
		case 25:
			showRetryMessage(24,
					"SMS Messages Fail to Send，Please Retry.");
			break;
		}
	}

	/**
	 * Posts the payment as soon as input ends; the inputs themselves are only passed on to the
	 * base class here.
	 */
	@Override
	final public void onInputFinish(String msisdn, String second) {
		super.onInputFinish(msisdn, second);
		onPay();
	}

	@Override
	final public void onPay() {
		super.onPay();
		if (!CarrierBillingRequest
				.isNetworkAvailable(this.mContext)) {
			// Code 18 is the state that onOk maps back to onPay, so OK on this message retries the
			// post.
			this.showRetryMessage(18,
					"No internet connection. Please open your internet connection and try again.");
			return;
		}

		try {
			String requestData = SignUtils.buildSignedQuery(carrierBillingRequest.getFullParams(),
					carrierBillingRequest.getParams(),
					BaseRequest.getSecretKey());
			Logger.logError("PayToGoPayment", "carrierbilling post data ===== " + requestData);
			String url = getBaseUrl()
					+ carrierBillingPath;
			com.android.network.e request = new com.android.network.e(
					this.mContext, url, this, null, requestData);
			request.c("Please wait for your telco to confirm.");
			// Set only after the request has been started, so that onCallback reads the reply as
			// the SMS details; an exception skips it and ends with A10019.
			state = 21;
		} catch (Exception e) {
			this.paymentResult.setResult("A10019",
					"The device unSupport." + e.getMessage());
			showMessage(7,
					"Sorry,we are unable to process your request at this time.Please try again later. ");
		}
	}

	/* override end */
}
