/*
 * Carries a payment id on top of a copied BaseRequest and adds it to the base class maps and to a
 * Bundle. The id comes either from a Bundle's "paymentId" entry or directly from the caller.
 */
package com.jalbenex.payment.request;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;

public final class PaymentIdRequest  extends BaseRequest{
	private String paymentId;
	
	public PaymentIdRequest( BaseRequest req, Bundle bundle ){
		super(req);
		// A missing key gives null, and putFields then leaves paymentId out.
		paymentId = bundle.getString("paymentId");
	}
	public PaymentIdRequest( BaseRequest req, String paymentId ){
		super(req);
		this.paymentId = paymentId;
	}

	private void putFields(HashMap map){
		if( map != null ){
			if( !TextUtils.isEmpty(paymentId) )
				map.put("paymentId", paymentId);
		}
	}
	@Override
	public final HashMap getFullParams(){
		try{
			// Starts from getBaseParams rather than the base getFullParams, while getParams below
			// starts from getCommonParams, so this request's two maps come from those base sets.
			HashMap map = super.getBaseParams();
			putFields(map);
			return map;
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public final HashMap getParams(){
		try{
			HashMap map = super.getCommonParams();
			putFields(map);
			return map;
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
		
	}
	
	@Override
	public final String	toJson(){
		try{
			return mapToJson(getParams() );
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}
	
	public final void toBundle( Bundle bundle ){
		if( bundle != null ){
			if( !TextUtils.isEmpty( getReferenceId() ))
				bundle.putString("referenceId", getReferenceId());
			if( !TextUtils.isEmpty(paymentId) )
				bundle.putString("paymentId", paymentId);
		}
	}
	
	
}
