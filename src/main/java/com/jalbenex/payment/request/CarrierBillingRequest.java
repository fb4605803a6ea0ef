/*
 * Builds the parameter map and JSON body for a carrier-billing payment. The constructor copies a
 * BaseRequest and reads amount, description and customer id from a Bundle. Msisdn and carrier code
 * are sent only if their setters run before getParams, getFullParams or toJson, because those
 * methods read the fields at call time. Both map methods start from the base class map and add
 * this request's fields through putFields, and toJson serializes getParams.
 */
package com.jalbenex.payment.request;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONObject;

import com.jalbenex.payment.flow.PaymentFlow;

public final class CarrierBillingRequest   extends BaseRequest{	
	private long amount;
	private String msisdn;
	/**
	 * Defaults to MYR and only the private setter can change it, so every map carries this code
	 * unless it is set to empty.
	 */
	private String currencyCode = "MYR";
	private String carrierCode;
	private String description;
	private String customerId;
	private JSONObject clientInfo;
	
	public CarrierBillingRequest( BaseRequest			baseRequest, 
			Bundle							bundle,
			JSONObject clientInfo ){
		super(baseRequest);
		this.clientInfo = clientInfo;
		
		// Bundle.getLong returns 0 when the key is absent, so a missing amount is sent as "0".
		amount = bundle.getLong("amount");
		description = bundle.getString("description");
		customerId = bundle.getString("customerId");
	}
	private void setCurrencyCode( String code ){
		currencyCode = code;
	}
	/**
	 * True only in test mode and only for the exact test number; any other msisdn, null included,
	 * gives false.
	 */
	public final boolean isTestMsisdn(){
		return PaymentFlow.isTestMode() && "12345678".equals(msisdn);
	}
	
	/**
	 * Null or empty strings are left out of the map. Amount is always written as a decimal string,
	 * so 1500 becomes "1500", and clientInfo is written as its JSON text.
	 */
	private void putFields(HashMap map){
		if( map != null ){
			if( !TextUtils.isEmpty(description) )
				map.put("description", description);	
			if( !TextUtils.isEmpty(customerId) )
				map.put("customerId", customerId);
			if( !TextUtils.isEmpty(currencyCode) )
				map.put("currencyCode", currencyCode);
			if( !TextUtils.isEmpty(carrierCode) )
				map.put("carrierCode", carrierCode);
			
			if( !TextUtils.isEmpty(msisdn) )
				map.put("msisdn", msisdn);
			
			map.put("amount", "" + amount);
			
			if( clientInfo != null )
				map.put("clientInfo", clientInfo.toString() );
		}
	}
	public final void toBundle( Bundle bundle ){
		if( bundle != null ){
			if( !TextUtils.isEmpty( getReferenceId() ))
				bundle.putString("referenceId", getReferenceId());
			if( !TextUtils.isEmpty(customerId) )
				bundle.putString("customerId", customerId);
		}
	}
	
	public final void setAmount( long amount ){
		this.amount = amount;
	}
	public final void setMsisdn( String mobile ){
		msisdn = mobile;
	}
	public final void setCarrierCode( String carrierCode ){
		this.carrierCode = carrierCode;
	}
	public final long getAmount(){
		return amount;
	}
	public final String getCurrencyCode(){
		return currencyCode;
	}
	public final String getDescription(){
		if( TextUtils.isEmpty(description ))
			return "Easy2Pay Confirmation";
		else
			return description;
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
