/*
 * Parses a payment-status reply from JSON and exposes its status code, amount and currency through
 * public getters, with the same fields and date trimming as the query form. toBundle copies
 * amount, payment id, currency and the trimmed date into a caller's Bundle. getParams and
 * getFullParams add every parsed field, status code and customer id included, to the base class
 * maps.
 */
package com.jalbenex.payment.request;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONObject;

import com.jalbenex.payment.crypto.Logger;

public final class PaymentStatusResponse  extends BaseRequest{
	private String paymentId;
	private String currencyCode;
	private long amount;
	private String paymentStatusCode;
	private String paymentStatusDate;
	private String customerId;
	
	public PaymentStatusResponse( String jsonString ){
		super(jsonString);
		try{
			// Keys absent from the JSON leave fields at null or 0. A value of the wrong type stops
			// reading at that key and keeps the keys parsed before it.
			JSONObject jobj = new JSONObject(jsonString);
			if( jobj.has("paymentId") )
				paymentId = jobj.getString("paymentId");
			if( jobj.has("currencyCode") )
				currencyCode = jobj.getString("currencyCode");
			if( jobj.has("amount") )
				amount = jobj.getLong("amount");
			if( jobj.has("paymentStatusCode") )
				paymentStatusCode = jobj.getString("paymentStatusCode");
			if( jobj.has("paymentStatusDate") ){
				paymentStatusDate = jobj.getString("paymentStatusDate");
				// drop the fractional seconds, keeping the UTC marker
				int iPos = paymentStatusDate.indexOf(".");
				if( iPos > 0 ){
					paymentStatusDate = paymentStatusDate.substring(0, iPos) + "Z";
				}
				Logger.logError("=====update date===",paymentStatusDate );
			
			}
			if( jobj.has("customerId") )
				customerId = jobj.getString("customerId");
		}catch(Exception e){
			// malformed JSON leaves the remaining fields unset
		} 
	}
	public final String getPaymentStatusCode(){
		return paymentStatusCode;
	}
	private String getPaymentStatusDate(){
		return paymentStatusDate;
	}
	
	private String getPaymentId(){
		return paymentId;
	}
	
	public final void toBundle( Bundle bundle ){
		if( bundle != null ){
			// Amount goes in unconditionally, so 0 here may mean the key was missing from the
			// JSON.
			bundle.putLong("amount", amount);
			if( !TextUtils.isEmpty(paymentId) )
				bundle.putString("paymentId", paymentId);				
			if( !TextUtils.isEmpty(currencyCode) )
				bundle.putString("currencyCode", currencyCode);	
			if( !TextUtils.isEmpty(paymentStatusDate) )
				bundle.putString("paymentStatusDate", paymentStatusDate);	
			
			
		}
	}

	/**
	 * Amount is always added as a string such as "250", while null or empty strings are skipped.
	 */
	private void putFields(HashMap map){
		if( map != null ){
			if( !TextUtils.isEmpty(paymentId) )
				map.put("paymentId", paymentId);	
			if( !TextUtils.isEmpty(currencyCode) )
				map.put("currencyCode", currencyCode);	
			map.put("amount", amount+"");
			if( !TextUtils.isEmpty(paymentStatusCode) )
				map.put("paymentStatusCode", paymentStatusCode);	
			if( !TextUtils.isEmpty(paymentStatusDate) )
				map.put("paymentStatusDate", paymentStatusDate);	
			if( !TextUtils.isEmpty(customerId) )
				map.put("customerId", customerId);
		}
	}	
	
	public final String getCurrencyCode(){
		return currencyCode;
	}
	public final long getAmount(){
		return amount;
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
		return mapToJson(getParams() );
	}
	
	
}
