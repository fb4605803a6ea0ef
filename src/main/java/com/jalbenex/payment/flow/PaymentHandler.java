/*
 * Turns the SMS sent results and the timed messages of CarrierBillingPayment into actions on that
 * payment, on the Looper of the thread that created it. On success it only drops the receiver and
 * leaves the scheduled poll to run. On failure it cancels pending polls and offers a resend.
 * reconfirmWhat polls again, and simulateSmsWhat starts polling for a test number.
 */
package com.jalbenex.payment.flow;

import android.os.Handler;
import android.os.Message;

import com.jalbenex.payment.crypto.Logger;

final class PaymentHandler extends Handler {
    final CarrierBillingPayment payment;

	PaymentHandler(CarrierBillingPayment payment) {
        this.payment = payment;
    }

    @Override
    public final void handleMessage(Message message)
    {
        synchronized (this)
        {
            super.handleMessage(message);
	        switch(message.what)
	        {
            case CarrierBillingPayment.smsSuccessWhat:
	            Logger.logError("PayToGoPayment", "===send SMS Success==");
	            this.payment.unregisterSmsReceiver(this.payment.mContext);
	            return;
	            
            case CarrierBillingPayment.smsFailedWhat:
	            Logger.logError("PayToGoPayment", "===send SMS Failed==");
	            // Removing the queued reconfirm means no status poll runs for an SMS that never
	            // left the device.
	            this.payment.handler.removeMessages(CarrierBillingPayment.reconfirmWhat);
	            this.payment.unregisterSmsReceiver(this.payment.mContext);
		        if (this.payment.waitDialog != null && this.payment.waitDialog.isShowing()) {
		            this.payment.waitDialog.dismiss();
			    }
		        this.payment.showRetryMessage(24, "SMS Messages Fail to Send，Please Retry.");
	        	return;
            // retryElapsed is left as it is, so the next delay continues the backoff that sendSms
            // started.
            case CarrierBillingPayment.reconfirmWhat:
		        Logger.logError("PayToGoPayment", "===SMS_ReConfirm1=="+this.payment.retryElapsed);
		        if (this.payment.waitDialog != null && this.payment.waitDialog.isShowing()) {
		            this.payment.waitDialog.dismiss();
			    }
		        this.payment.sendConfirmation();
	        	return;
            case CarrierBillingPayment.simulateSmsWhat:
		        Logger.logError("PayToGoPayment", "===receive SMS_Simulate_Sending==");
		        if (this.payment.waitDialog != null && this.payment.waitDialog.isShowing()) {
		            this.payment.waitDialog.dismiss();
			    }
		        // Resetting gives a simulated send the same full polling budget as a real send.
		        this.payment.retryElapsed = 0;
		        this.payment.sendConfirmation();
	        	return;
	        }
    	}
    }
}
