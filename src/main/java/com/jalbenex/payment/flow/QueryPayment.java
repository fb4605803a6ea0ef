/*
 * Looks up a payment by ID without showing any dialog. The constructor stores the request in the
 * result bundle and calls onPay at once, which sends the signed parameters as a query string. Each
 * outcome goes straight to listener.onBack: from onPay when the request can't start, or from
 * onCallback once the reply arrives.
 */
package com.jalbenex.payment.flow;

import android.content.Context;
import android.os.Bundle;

import com.jalbenex.payment.crypto.Logger;
import com.jalbenex.payment.crypto.SignUtils;
import com.jalbenex.payment.request.BaseRequest;
import com.jalbenex.payment.request.PaymentDetails;
import com.jalbenex.payment.request.PaymentIdRequest;

public final class QueryPayment extends PaymentFlow {
	protected static final String queryPath = "payments?";

	private PaymentIdRequest queryRequest;

	private PaymentDetails queryResponse;
	
	private boolean useGetMethod = false;
	
	/**
	 * isSendByGetMethod picks between request.g() and request.f() in onPay.
	 */
	public QueryPayment(Context context, BaseRequest baseRequest, Bundle extra,
			PaymentFlowListener callback, boolean isSendByGetMethod) {
		super(context, callback);
		
		useGetMethod = isSendByGetMethod;

		this.queryRequest = new PaymentIdRequest(baseRequest, extra);
		this.queryRequest.toBundle(this.paymentResult.getBundle());
		this.backCode = BACK_CODE_QUERY;
		this.onPay();
	}

	/* override start */
	@Override
	final public void launchPay() {
		super.launchPay();
	}

	static private void logQuery(final String log) {
		Logger.logError("====QueryPayment====", log);
	}

	/**
	 * After the base-class check, a verified reply with a good status ends with A10000 and the
	 * reply's bundle, and a failed signature ends with 40103; both reach onBack. A false
	 * checkStatusCode returns without calling onBack here.
	 */
	@Override
	final public boolean onCallback(com.android.network.b result) {
		this.state = 2;

		if (super.onCallback(result)) {
			return true;
		}

		this.queryResponse = new PaymentDetails(result.g);

		if (SignUtils.verifySignature(queryResponse.getFullParams(), 
				BaseRequest.getSecretKey(),
				queryResponse.getSignature())) {
			if (!this.checkStatusCode(queryResponse.getPaymentStatusCode())) {
				return true;
			}
			this.paymentResult.setResult("A10000",
					"Congratulations! You have successfully query. ");
			queryResponse.toBundle(this.paymentResult.getBundle());
			this.state = 1;
		} else {
			this.paymentResult.setResult("40103",
					"Invalid secret key.");
		}

		this.listener.onBack(this.backCode, this.paymentResult.getBundle());
		return true;
	}

	@Override
	final public void onPay()
    {
        super.onPay();
        // With no network the query ends at once with A10004; there is no retry prompt, since this
        // flow has no dialog.
        if (!PaymentIdRequest.isNetworkAvailable(this.mContext))
        {
        	this.paymentResult.setResult("A10004", "network failed");
            listener.onBack(this.backCode, this.paymentResult.getBundle());
        	return;
        }
        
        try
        {
            String requestData = SignUtils.buildSignedQuery(this.queryRequest.getFullParams(), 
            		this.queryRequest.getParams(), 
            		BaseRequest.getSecretKey());
            Logger.logError("====QueryPayment====", "query con ==== "
    				+ requestData);
            // The signed parameters go into the URL itself, after payments?.
            String url = getBaseUrl() + queryPath + requestData;
            
            com.android.network.e request = new com.android.network.e(this.mContext, url, this);

            if (useGetMethod) {
            	request.g();
            } else {
                request.f();
            }
            this.state = 3;
            // This return skips the onBack below; only the exception path reaches it, with A10019
            // set.
            return;
        }
        catch (Exception e)
        {
        	this.paymentResult.setResult("A10019", "The device unSupport."
            		+ e.getMessage());
        }
		this.listener.onBack(this.backCode, this.paymentResult.getBundle());
    }
	/* override end */
}
