/*
 * Receives the sent-status broadcast for the carrier-billing SMS and forwards it to the payment's
 * handler: RESULT_OK becomes smsSuccessWhat, and any other result code becomes smsFailedWhat. The
 * obj text is only descriptive, since PaymentHandler switches on what alone.
 */
package com.jalbenex.payment.flow;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

final class SmsResultReceiver extends BroadcastReceiver {
    final CarrierBillingPayment payment;

	SmsResultReceiver(CarrierBillingPayment payment) {
        this.payment = payment;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
	    Message message = new Message();
	    switch (getResultCode()) {
        case Activity.RESULT_OK:
            message.obj = "sms send success";
            message.what = CarrierBillingPayment.smsSuccessWhat;
            break;
        default:
        	message.obj = "sms send failed";
            message.what = CarrierBillingPayment.smsFailedWhat;
            break;
        }
        
        this.payment.handler.sendMessage(message);
    }
}
