/*
 * Pays from a wallet in two round trips. A login dialog collects credentials, sendLogin posts them
 * to the auth path, and the verified auth reply feeds a confirm dialog; onPay then builds the
 * payment request from that reply and posts it to the wallet path. onCallback tells the two
 * replies apart by state 12, which is set when the login is sent. The state field also drives onOk
 * and onCancel, giving two-step cancellation for each dialog and a retry when no network is
 * available.
 */
package com.jalbenex.payment.flow;

import android.content.Context;
import android.os.Bundle;

import com.jalbenex.payment.crypto.AppUtils;
import com.jalbenex.payment.crypto.JsonUtils;
import com.jalbenex.payment.crypto.Logger;
import com.jalbenex.payment.crypto.SignUtils;
import com.jalbenex.payment.dialog.WalletConfirmDialog;
import com.jalbenex.payment.dialog.WalletLoginDialog;
import com.jalbenex.payment.request.BaseRequest;
import com.jalbenex.payment.request.OrderPaymentRequest;
import com.jalbenex.payment.request.PaymentResult2;
import com.jalbenex.payment.request.WalletPaymentRequest;
import com.jalbenex.payment.request.WalletPaymentRequest2;

import org.json.JSONObject;

public final class WalletPayment extends PaymentFlow {
	private static final String walletAuthPath = "payments/molpoints/auth";
	private static final String walletPaymentPath = "payments/molpoints/wallet";

	private OrderPaymentRequest walletLoginRequest;
	private WalletPaymentRequest2 walletPaymentRequest;
	private WalletPaymentRequest walletAuthResponse;
	private PaymentResult2 walletPaymentResponse;

	/**
	 * Credentials are not known yet, so the login request is built from the order alone and
	 * written into the result bundle before the login dialog opens.
	 */
	public WalletPayment(Context context, BaseRequest baseRequest, Bundle extra,
			PaymentFlowListener callback) {
		super(context, callback);

		this.backCode = 1;
		this.channelId = 5;

		JSONObject access = JsonUtils.getAccessInfo();
		this.walletLoginRequest = new OrderPaymentRequest(baseRequest, extra, access);
		this.walletLoginRequest.toBundle(this.paymentResult.getBundle());

		this.showLoginDialog(context);
	}

	static private void logWallet(final String log) {
		Logger.logError("====WalletPayment====", log);
	}

	private void showLoginDialog(Context context) {
		new WalletLoginDialog(context, this).show();
		this.state = 11;
	}

	/**
	 * The no-network message uses code 4, the same code onPay uses; onOk tells the two retries
	 * apart by whether walletPaymentRequest has been created yet.
	 */
	private void sendLogin() {
		if (!OrderPaymentRequest.isNetworkAvailable(this.mContext)) {
			this.showRetryMessage(
					4,
					"No internet connection. Please open your internet connection and try again.");
			return;
		}

		try {
			String requestData = SignUtils.buildSignedQuery(
					this.walletLoginRequest.getFullParams(),
					this.walletLoginRequest.getParams(),
					BaseRequest.getSecretKey());
			Logger.logError("====WalletPayment====", "doLogin post ==== " + requestData);
			String url = getBaseUrl() + walletAuthPath;
			com.android.network.e request = new com.android.network.e(
					this.mContext, url, this, null, requestData);
			// 12: login request sent
			this.state = 12;
			request.f();
		} catch (Exception e) {
			this.paymentResult.setResult("A10019",
					"The device unSupport." + e.getMessage());
			showMessage(7, "Payment service is currently unavailable. Please try again later.");
		}

	}

	/**
	 * The confirm dialog receives the verified auth reply and the order description.
	 */
	private void showWalletDialog(Context context) {
		String description = this.walletLoginRequest.getDescription();

		new WalletConfirmDialog(context, this, this.walletAuthResponse,
				description).show();
		this.state = 13;
	}

	/* override start */
	@Override
	final public boolean onCallback(com.android.network.b result) {
		// super.onCallback runs first for both replies, so the base-class error handling applies
		// to the login and the payment alike.
		if (super.onCallback(result)) {
			return true;
		}

		// State 12 means this reply answers the login; any other state is taken as the payment
		// reply.
		if (this.state == 12) {
			this.walletAuthResponse = new WalletPaymentRequest(result.g);

			if (SignUtils.verifySignature(
					this.walletAuthResponse.getFullParams(), 
					BaseRequest.getSecretKey(),
					this.walletAuthResponse.getSignature())) {
				this.showWalletDialog(this.mContext);
				return true;
			}
		} else {
			this.walletPaymentResponse = new PaymentResult2(result.g);

			if (SignUtils.verifySignature(
					walletPaymentResponse.getFullParams(), 
					BaseRequest.getSecretKey(),
					walletPaymentResponse.getSignature())) {
				// When checkStatus is false, the result is left to that method and this method
				// still returns true.
				if (this.checkStatus(walletPaymentResponse
						.getPaymentStatusCode())) {
					// The message also reports the remaining wallet balance, in points and in
					// currency, read from the payment reply.
					String message = "Congratulations! You have successfully paid "
							+ walletPaymentResponse.getCurrencyCode()
							+ " "
							+ AppUtils.formatAmount(walletPaymentResponse
									.getAmount())
							+ " with your MOLPoints Wallet. Remaining balance is "
							+ AppUtils.formatPoints(walletPaymentResponse
									.getWallet().getBalancePoints())
							+ " MOLPoints/"
							+ walletPaymentResponse.getWallet().getCurrencyCode()
							+ " " + AppUtils.formatAmount(walletPaymentResponse.getWallet().getBalanceAmount()) + ".";
					this.paymentResult.setResult("A10000", message);
					walletPaymentResponse.toBundle(this.paymentResult.getBundle());
					this.state = 1;
					this.showMessage(this.state, message);
				}
				return true;
			}
		}

		// Reached when either reply fails signature verification.
		this.paymentResult.setResult("40103",
				"Invalid secret key.");
		showMessage(7, "Payment service is currently unavailable. Please try again later.");
		return true;
	}

	/**
	 * States 1, 7 and 9 end the flow with the current result. States 5, 8, 15 and 16 are
	 * cancel-confirm states that end with A10002, and state 10 reopens the login dialog.
	 */
	@Override
	final public void onOk() {
		super.onOk();
		switch (this.state) {
		case 1:
		case 7:
		case 9:
			this.listener.onBack(this.backCode, this.paymentResult.getBundle());
			break;
		case 5:
		case 8:
		case 15:
		case 16:
			this.paymentResult.setResult("A10002",
					"User cancel the payment.");
			this.listener.onBack(this.backCode, this.paymentResult.getBundle());
			break;
		case 10:
			this.showLoginDialog(this.mContext);
			break;
		case 4:
			// walletPaymentRequest is only set in onPay, before its network check. So null here
			// means the failed step was the login: no network during sendLogin retries sendLogin,
			// while no network during onPay retries onPay.
			if (this.walletPaymentRequest == null) {
				this.sendLogin();
				break;
			}
			this.onPay();
			break;
		}
	}

	/**
	 * Cancel from the login dialog (11), the confirm dialog (13), state 10 or the no-network
	 * message (4) moves to 15, 16, 8 or 5. A second cancel reopens the login dialog from 8 or 15,
	 * reopens the confirm dialog from 16 and reshows the retry message from 5.
	 */
	@Override
	final public void onCancel() {
		super.onCancel();
		switch (this.state) {
		case 8:
		case 15:
			this.showLoginDialog(this.mContext);
			break;
		case 10:
			this.changeState(8);
			break;
		case 11:
			this.changeState(15);
			break;
		case 13:
			this.changeState(16);
			break;
		case 16:
			this.showWalletDialog(this.mContext);
			break;
		case 4:
			this.changeState(5);
			break;
		case 5:
			this.showRetryMessage(4,
					"No internet connection. Please open your internet connection and try again.");
			break;
		}
	}

	@Override
	final public void onInputFinish(String username, String password) {
		super.onInputFinish(username, password);
		// Credentials are set on the same login request the constructor built, so a retried login
		// reuses them.
		this.walletLoginRequest.setCredentials(username, password);
		this.sendLogin();
	}

	@Override
	final public void onPay() {
		super.onPay();
		// A new payment request is built from the auth reply on every call, including retries.
		this.walletPaymentRequest = new WalletPaymentRequest2(
				this.walletAuthResponse);

		// If isWalletEnabled is false, the flow ends with the insufficient-funds message, shown
		// with code 7, before any network check.
		if (!this.walletPaymentRequest.isWalletEnabled()) {
			showMessage(7,
					"Unable to pay due to insufficient funds.");
			return;
		}

		if (!WalletPaymentRequest2.isNetworkAvailable(this.mContext)) {
			this.showRetryMessage(
					4,
					"No internet connection. Please open your internet connection and try again.");
			return;
		}

		try {
			String requestData = SignUtils.buildSignedQuery(
					this.walletPaymentRequest
					.getFullParams(), this.walletPaymentRequest
					.getParams(), BaseRequest.getSecretKey());
			Logger.logError("====WalletPayment====", "wallet post String ==== " + requestData);
			String url = getBaseUrl() + walletPaymentPath;
			com.android.network.e request = new com.android.network.e(
					this.mContext, url, this, null, requestData);
			request.f();
			// State 3 marks the payment as posted; since it is not 12, onCallback reads the next
			// reply as a payment result.
			this.state = 3;
		} catch (Exception e) {
			this.paymentResult.setResult("A10019",
					"The device unSupport." + e.getMessage());
			showMessage(7, "Payment service is currently unavailable. Please try again later.");
			return;
		}
	}

	/* override end */
}
