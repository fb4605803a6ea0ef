/*
 * Holds payment details parsed from a JSON string and writes them back out as a parameter map,
 * JSON text or Bundle entries. The constructor reads each key only when present, so absent keys
 * keep Java defaults: 0 for amount and channelId, null for strings. putFields adds the fields to
 * the base class maps used by getParams and getFullParams, and toBundle copies them into a
 * caller's Bundle. Both skip empty strings and a channelId that is not positive, but always write
 * amount.
 */
package com.jalbenex.payment.request;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONObject;

public final class PaymentDetails  extends BaseRequest{
	private long amount;
	private int channelId;				
	private String currencyCode;
	private String customerId;
	private String paymentId;
	private String paymentStatusCode;
	private String paymentStatusDate;
	private String virtualCurrencyAmount;
	
	
	public PaymentDetails( String jsonString ){
		// The base class receives the same raw JSON before this class reads its own keys.
		super(jsonString);
		try{
			// Keys are read in order, so if one value has the wrong type, the keys before it stay
			// set and the rest are skipped.
			JSONObject jobj = new JSONObject(jsonString);
			if( jobj.has("amount") )
				amount = jobj.getLong("amount");
			if( jobj.has("channelId") )
				channelId = jobj.getInt("channelId");
			if( jobj.has("currencyCode") )
				currencyCode = jobj.getString("currencyCode");
			
			if( jobj.has("customerId") )
				customerId = jobj.getString("customerId");
			if( jobj.has("paymentId") )
				paymentId = jobj.getString("paymentId");
			if( jobj.has("paymentStatusCode") )
				paymentStatusCode = jobj.getString("paymentStatusCode");
			if( jobj.has("paymentStatusDate") )
				paymentStatusDate = jobj.getString("paymentStatusDate");
			if( jobj.has("virtualCurrencyAmount") )
				virtualCurrencyAmount = jobj.getString("virtualCurrencyAmount");
		}catch(Exception e){
			// malformed JSON leaves the remaining fields unset
		} 
	}
	private String getPaymentStatusDate(){
		return paymentStatusDate;
	}
	private int getChannelId(){
		return channelId;
	}
	private String getCustomerId(){
		return customerId;
	}
	
	private String getPaymentId(){
		return paymentId;
	}
	private void putFields(HashMap map){
		if( map != null ){
			if( !TextUtils.isEmpty(paymentId) )
				map.put("paymentId", paymentId);	
			if( !TextUtils.isEmpty(currencyCode) )
				map.put("currencyCode", currencyCode);	
			map.put("amount", amount+"");
			
			// A channelId of 0 is never sent, and 0 is also the value when the key was absent, so
			// a real 0 cannot be told apart from a missing one.
			if( channelId > 0 )
				map.put("channelId", channelId + "");
			if( !TextUtils.isEmpty(paymentStatusCode) )
				map.put("paymentStatusCode", paymentStatusCode);	
			if( !TextUtils.isEmpty(paymentStatusDate) )
				map.put("paymentStatusDate", paymentStatusDate);	
			if( !TextUtils.isEmpty(virtualCurrencyAmount) )
				map.put("virtualCurrencyAmount", virtualCurrencyAmount);	
			if( !TextUtils.isEmpty(customerId) )
				map.put("customerId", customerId);
		}
	}	
	public final String getPaymentStatusCode(){
		return paymentStatusCode;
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
	
	public final void toBundle( Bundle bundle ){
		if( bundle != null ){
			// Amount is always put, so a reader gets 0 both for a real zero and for a missing key.
			bundle.putLong("amount", amount);
			if( channelId > 0 )
				bundle.putInt("channelId", channelId );
			if( !TextUtils.isEmpty(currencyCode) )
				bundle.putString("currencyCode", currencyCode);
			if( !TextUtils.isEmpty(customerId) )
				bundle.putString("customerId", customerId);
			if( !TextUtils.isEmpty(paymentId) )
				bundle.putString("paymentId", paymentId);
			if( !TextUtils.isEmpty(paymentStatusDate) )
				bundle.putString("paymentStatusDate", paymentStatusDate);
			
			// Stored as text but put as a double, so "12.5" becomes 12.5. Text that is not a
			// number makes parseDouble throw NumberFormatException out of toBundle, and the
			// earlier keys are already in the Bundle by then.
			if( !TextUtils.isEmpty(virtualCurrencyAmount) )
				bundle.putDouble("virtualCurrencyAmount",  Double.parseDouble(
						virtualCurrencyAmount) );
			
		}
	}
	
}
