package com.jalbenex.payment.request;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONObject;

/** The answer of the wallet payment: the payment and the remaining balance of the wallet. */
public final class PaymentResult2 extends BaseRequest {
	private String paymentId;
	private String customerId;
	private long amount;
	private String currencyCode;
	private String paymentStatusCode;
	private String paymentStatusDate;
	private Wallet wallet;

	public PaymentResult2(String jsonString) {
		super(jsonString);
		JSONObject json;
		try {
			json = new JSONObject(jsonString);
		} catch (Exception e) {
			// malformed JSON leaves the fields unset
			json = new JSONObject();
		}
		paymentId = json.optString("paymentId", null);
		customerId = json.optString(KEY_CUSTOMER_ID, null);
		amount = json.optLong("amount");
		currencyCode = json.optString("currencyCode", null);
		paymentStatusCode = json.optString(KEY_PAYMENT_STATUS_CODE, null);
		paymentStatusDate = json.optString("paymentStatusDate", null);
		JSONObject walletJson = json.optJSONObject(KEY_WALLET);
		wallet = new Wallet(walletJson != null ? walletJson : new JSONObject());
	}

	public final String getPaymentStatusCode() {
		return paymentStatusCode;
	}

	public final String getCurrencyCode() {
		return currencyCode;
	}

	public final long getAmount() {
		return amount;
	}

	public final Wallet getWallet() {
		return wallet;
	}

	private void putFields(HashMap map) {
		if (map != null) {
			if (!TextUtils.isEmpty(paymentId))
				map.put("paymentId", paymentId);
			if (!TextUtils.isEmpty(customerId))
				map.put(KEY_CUSTOMER_ID, customerId);
			map.put("amount", "" + amount);
			if (!TextUtils.isEmpty(currencyCode))
				map.put("currencyCode", currencyCode);
			if (!TextUtils.isEmpty(paymentStatusCode))
				map.put(KEY_PAYMENT_STATUS_CODE, paymentStatusCode);
			if (!TextUtils.isEmpty(paymentStatusDate))
				map.put("paymentStatusDate", paymentStatusDate);
		}
	}

	@Override
	public final HashMap getFullParams() {
		HashMap map = super.getFullParams();
		putFields(map);
		return map;
	}

	@Override
	public final HashMap getParams() {
		HashMap map = super.getParams();
		putFields(map);
		return map;
	}

	public final void toBundle(Bundle bundle) {
		if (bundle != null) {
			bundle.putLong("amount", amount);
			if (!TextUtils.isEmpty(paymentId))
				bundle.putString("paymentId", paymentId);
			if (!TextUtils.isEmpty(currencyCode))
				bundle.putString("currencyCode", currencyCode);
			if (!TextUtils.isEmpty(paymentStatusDate))
				bundle.putString("paymentStatusDate", paymentStatusDate);
			if (!TextUtils.isEmpty(customerId))
				bundle.putString("customerId", customerId);
		}
	}
}
