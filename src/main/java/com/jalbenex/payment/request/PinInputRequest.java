/*
 * Builds the parameters for a PIN-entry payment with a fixed channel id. The constructor copies a
 * BaseRequest and reads currency, description and customer id from a Bundle. setCodeAndPin must
 * run before getParams, getFullParams or toJson for code and pin to be sent. putFields adds the
 * non-empty fields, the channel id and the client info to the base class maps.
 */
package com.jalbenex.payment.request;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONObject;

public final class PinInputRequest    extends BaseRequest{
	/**
	 * Always sent as the string "4", whatever the other fields hold.
	 */
	private static final int CHANNEL_ID = 4;
	private String pin;
	private String code;				
	private String description;
	private String customerId;
	private String currencyCode;
	private JSONObject clientInfo;
		
	public PinInputRequest( BaseRequest			baseRequest, 
			Bundle							bundle,
			JSONObject clientInfo ){
		super(baseRequest);
		this.clientInfo = clientInfo;
		// There is no default currency here; a missing key leaves it null, and it is then omitted
		// from the map.
		currencyCode = bundle.getString("currencyCode");
		description = bundle.getString("description");
		customerId = bundle.getString("customerId");
	}
	public final void setCodeAndPin( String code, String pin ){
		this.pin = pin;
		this.code = code;
	}
	
	private void putFields(HashMap map){
		if( map != null ){
			if( !TextUtils.isEmpty(description) )
				map.put("description", description);	
			if( !TextUtils.isEmpty(customerId) )
				map.put("customerId", customerId);
			// Code and pin are null until setCodeAndPin runs, so earlier maps simply lack both
			// keys.
			if( !TextUtils.isEmpty(code) )
				map.put("code", code);
			if( !TextUtils.isEmpty(pin) )
				map.put("pin", pin);
			
			if( !TextUtils.isEmpty(currencyCode) )
				map.put("currencyCode", currencyCode);
			
			map.put("channelId", "" + CHANNEL_ID);
			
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
	
	/**
	 * Falls back to a fixed title when description is null or empty.
	 */
	public final String getDescription(){
		if( TextUtils.isEmpty(description ))
			return "MOL Pin Input";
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
