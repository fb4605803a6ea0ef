/*
 * Pays with a PIN and serial entered in a dialog. onInputFinish stores them in the request, onPay
 * posts it signed to payments/pin, and onCallback verifies the signed reply and shows success. The
 * state field drives onOk and onCancel, which gives two-step cancellation and a retry path when no
 * network is available.
 */
package com.jalbenex.payment.flow;

import android.content.Context;
import android.os.Bundle;

import com.jalbenex.payment.crypto.AppUtils;
import com.jalbenex.payment.crypto.JsonUtils;
import com.jalbenex.payment.crypto.Logger;
import com.jalbenex.payment.crypto.SignUtils;
import com.jalbenex.payment.dialog.PinInputDialog;
import com.jalbenex.payment.request.BaseRequest;
import com.jalbenex.payment.request.PaymentStatusResponse;
import com.jalbenex.payment.request.PinInputRequest;

import org.json.JSONObject;

public final class PinPayment extends PaymentFlow {
    private static final String pinPath = "payments/pin";

    private PinInputRequest pinRequest;
    private PaymentStatusResponse pinResponse;

    /**
     * The request is written to the result bundle up front, so any later onBack carries the order
     * details; the PIN dialog then opens at once in state 0.
     */
    public PinPayment(Context context, BaseRequest baseRequest, Bundle extra, 
        PaymentFlowListener callback)
    {
        super(context, callback);

        JSONObject access = JsonUtils.getAccessInfo();
        this.pinRequest = new PinInputRequest(baseRequest, extra, access);
        this.pinRequest.toBundle(this.paymentResult.getBundle());
        this.backCode = 1;
        this.channelId = 4;
        showPinDialog(context);
    }

    private static void logPin(final String log)
    {
    	Logger.logError("====pinpayment====", log);
    }

    /**
     * Every reopening of the dialog resets state to 0, the state in which cancel asks for
     * confirmation.
     */
    private void showPinDialog(Context context)
    {
    	new PinInputDialog(context, this, pinRequest.getDescription()).show();
    	this.state = 0;
    }

    /* override start */
    @Override
    final public void launchPay()
    {
        super.launchPay();
    }

    /**
     * State 4 is the no-network message, so OK there retries the post. States 5, 6 and 8 are
     * cancel-confirm states that end with A10002, and state 10 reopens the PIN dialog. States 1, 7
     * and 9 return the current result.
     */
    @Override
    final public void onOk()
    {
        super.onOk();
        switch(this.state)
        {
	        case 1:
	    		this.listener.onBack(this.backCode, this.paymentResult.getBundle());
	    		break;
	        case 7:
	        case 9:
	        	this.listener.onBack(this.backCode, this.paymentResult.getBundle());
	        	break;
	        case 4:
		    	this.onPay();
	        	break;
	        case 5:
	        case 6:
	        case 8:
	        	this.paymentResult.setResult("A10002",
	                    "User cancel the payment.");
	    		this.listener.onBack(this.backCode, this.paymentResult.getBundle());
	    		break;
	        case 10:
		    	this.showPinDialog(this.mContext);
	        	break;
        }
    }

    /**
     * Cancel moves from the PIN dialog (0) to 6, from state 10 to 8, and from the no-network
     * message (4) to 5. Cancelling again reopens the PIN dialog from 6 or 8 and reshows the retry
     * message from 5.
     */
    @Override
    final public void onCancel()
    {
        super.onCancel();
    	switch(this.state)
    	{
	        case 0:
		    	this.changeState(6);
	    		break;
	        case 6:
	        case 8:
		    	this.showPinDialog(this.mContext);
	        	break;
	        case 10:
		    	this.changeState(8);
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
    final public void onInputFinish(String pin, String serial)
    {
        super.onInputFinish(pin, serial);
    	// setCodeAndPin takes the serial first, the reverse of the order in which this method
    	// receives the two values.
    	this.pinRequest.setCodeAndPin(serial, pin);
    	this.onPay();
    }

    @Override
    final public void onPay()
    {
        super.onPay();
        
        // With no network, shows the retry message with code 4, which onOk maps back to onPay.
        if (!PinInputRequest.isNetworkAvailable(this.mContext))
        {
            this.showRetryMessage(4,
                    "No internet connection. Please open your internet connection and try again.");
            return;
        }
        
        try
        {
            String requestData = SignUtils.buildSignedQuery(this.pinRequest.getFullParams(), 
            		this.pinRequest.getParams(),
                    BaseRequest.getSecretKey());
            Logger.logError("====pinpayment====", "pinpay post data  ==== " + requestData);
            String url = getBaseUrl() + pinPath;
            com.android.network.e request = new com.android.network.e(this.mContext,
                    url, this, null, requestData);
            // State 3 is set after the request starts, and onCallback overwrites it with 2
            // whatever the reply, so replies are not told apart by state here.
            request.f();
            this.state = 3;
        }
        catch (Exception e)
        {
            this.paymentResult.setResult("A10019", "The device unSupport."
                    + e.getMessage());
            showMessage(7, "Payment service is currently unavailable. Please try again later.");
            return;
        }
    }

    @Override
    final public boolean onCallback(com.android.network.b result)
    {
    	// This class expects only one kind of reply, so it sets state 2 before the base class
    	// checks for errors and does not branch on the previous state.
    	this.state = 2;
    	if (super.onCallback(result))
    	{
    	    return true;
    	}

    	this.pinResponse = new PaymentStatusResponse(result.g);
    	
        if (SignUtils.verifySignature(pinResponse.getFullParams(), 
        		BaseRequest.getSecretKey(),
        		pinResponse.getSignature()))
        {
	        // When checkStatus returns false, nothing more is done here and the result is left to
	        // that method.
	        if (this.checkStatus(pinResponse.getPaymentStatusCode()))
	        {
	        	String message = "Congratulations! You have successfully paid "+pinResponse.getCurrencyCode()+" "+AppUtils.formatAmount(pinResponse.getAmount())+" with your MOLPoints Pin.";
	    		this.paymentResult.setResult("A10000", message);
	    		this.pinResponse.toBundle(this.paymentResult.getBundle());
    			this.state = 1;
    			this.showMessage(this.state, message);
	        }
        }
        else
        {
    		// A reply whose signature fails against the secret key ends with 40103 and is shown
    		// with code 7.
    		this.paymentResult.setResult("40103", "Invalid secret key.");
		    showMessage(7, "Payment service is currently unavailable. Please try again later.");
        }
	    return true;
    }

 	/* override end */
}
