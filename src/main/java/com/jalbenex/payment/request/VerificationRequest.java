/*
 * Builds the verification step of an SMS payment. It copies the base request data from an
 * SmsPaymentRequest, takes that request's payment id and verification code, and adds them with the
 * client info to the base class maps.
 */
package com.jalbenex.payment.request;

import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONObject;

public final class VerificationRequest  extends BaseRequest{
	private String paymentId;	
	private String verificationCode;
	
	private JSONObject clientInfo;
	/**
	 * Private, so only code inside this class can create an instance. The payment id and code are
	 * read once here, when the object is built.
	 */
	private VerificationRequest( SmsPaymentRequest req, JSONObject clientInfo ){
		super(req);
		this.clientInfo = clientInfo;
		paymentId = req.getPaymentId();
		verificationCode = req.getVerificationCode();
		
	}

	
	private void putFields(HashMap map){
		if( map != null ){
			if( !TextUtils.isEmpty(paymentId) )
				map.put("paymentId", paymentId);
			if( !TextUtils.isEmpty(verificationCode) )
				map.put("verificationCode", verificationCode);
			// Sent as its JSON text; when clientInfo is null the key is left out.
			if( clientInfo != null ){
				map.put("clientInfo", clientInfo.toString() );
			}
		}
	}
	
	@Override
	public final HashMap getFullParams(){
		try{
			HashMap map = super.getFullParams();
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
			HashMap map = super.getParams();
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
	
	

}
