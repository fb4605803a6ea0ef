/*
 * Callback that reports a payment's code, message and PayResultModel.
 */
package com.belvitec.innotechgamesdk.listeners;

import com.belvitec.innotechgamesdk.model.PayResultModel;

public interface IInnotechSDKPayListener {
    void onPay(int code, String message, PayResultModel paymentResult);
}
