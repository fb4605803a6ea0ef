package com.jalbenex.payment;

import android.os.Bundle;

/**
 * The answer of MOLPayment.pay: statusCode is the flow's back code, result holds "result"
 * ("A10000" paid, else the failure code), "resultInfo" and, when paid, "paymentId", "amount",
 * "currencyCode", "paymentStatusDate".
 */
public interface PaymentListener {
	void onBack(int statusCode, Bundle result);
}
