package com.jalbenex.payment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.jalbenex.payment.flow.PaymentFlowListener;
import com.jalbenex.payment.flow.PinPayment;
import com.jalbenex.payment.flow.WalletPayment;
import com.jalbenex.payment.request.BaseRequest;
import com.jalbenex.payment.request.PaymentResult;

/** The entry point of the MOL payment SDK. */
public final class MOLPayment {
	private static final int MAX_ID_LENGTH = 50;

	private final Context context;
	private final String secretKey;
	private final String applicationCode;

	public MOLPayment(Context context, String secretKey, String applicationCode) {
		this.context = context;
		this.secretKey = secretKey;
		this.applicationCode = applicationCode;
	}

	/**
	 * Checks the request and starts the payment: the MOLPoints wallet when the bundle carries an
	 * amount (with currencyCode), the MOLPoints PIN (point card) when it does not. The bundle holds
	 * referenceId (required), customerId, description, amount (cents) and currencyCode.
	 */
	public void pay(Context context, Bundle bundle, final PaymentListener listener) throws Exception {
		if (context == null) {
			context = this.context;
		}
		if (context == null) {
			throw new Exception(PaymentResult.MSG_CONTEXT_NULL);
		}
		PaymentFlowListener callback = listener == null ? null : new PaymentFlowListener() {
			@Override
			public void onBack(int backCode, Bundle result) {
				listener.onBack(backCode, result);
			}
		};
		BaseRequest request = new BaseRequest(applicationCode, secretKey);
		request.checkParams(callback);

		String referenceId = bundle == null ? null : bundle.getString("referenceId");
		if (TextUtils.isEmpty(referenceId)) {
			throw new Exception(PaymentResult.MSG_REFERENCE_ID_REQUIRED);
		}
		if (referenceId.length() > MAX_ID_LENGTH) {
			throw new Exception(PaymentResult.MSG_INVALID_REFERENCE_ID);
		}
		String customerId = bundle.getString("customerId");
		if (customerId != null && customerId.length() > MAX_ID_LENGTH) {
			throw new Exception(PaymentResult.MSG_CUSTOMER_ID_TOO_LONG);
		}
		request.setReferenceId(referenceId);

		if (bundle.containsKey("amount")) {
			if (bundle.getLong("amount") <= 0) {
				throw new Exception(PaymentResult.MSG_INVALID_AMOUNT);
			}
			if (TextUtils.isEmpty(bundle.getString("currencyCode"))) {
				throw new Exception(PaymentResult.MSG_INVALID_CURRENCY_CODE);
			}
			new WalletPayment(context, request, bundle, callback);
		} else {
			new PinPayment(context, request, bundle, callback);
		}
	}
}
