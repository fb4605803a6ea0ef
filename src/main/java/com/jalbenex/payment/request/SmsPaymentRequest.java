/*
 * Parses an SMS payment instruction from JSON: the payment data plus the short code, MO text and
 * verification code to use. In test mode getShortCode and getMoText replace the parsed values with
 * fixed constants chosen by the msisdn. putFields, used by getParams and getFullParams, always
 * sends the parsed shortCode and moText instead. A VerificationRequest is built from this object
 * through getPaymentId and getVerificationCode.
 */
package com.jalbenex.payment.request;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONObject;

import com.jalbenex.payment.flow.PaymentFlow;

public final class SmsPaymentRequest extends BaseRequest{
	private String paymentId;
	private String currencyCode;
	private long amount;
	private String carrierCode;
	private String msisdn;
	
	private String verificationCode;
	private String orderId;
	private String shortCode;
	private String moText;
	
	/**
	 * Constants are paired by letter: each test msisdn selects the short code and the MO text with
	 * the same letter, so both getters must keep the same number-to-carrier mapping.
	 */
	private static final String SHORT_CODE_CARRIER_A = "10010";
	private static final String MO_TEXT_CARRIER_A = "102";
	private static final String SHORT_CODE_CARRIER_B = "10086";
	private static final String MO_TEXT_CARRIER_B = "hf";
	private static final String SHORT_CODE_CARRIER_C = "10001";
	private static final String MO_TEXT_CARRIER_C = "103";
	
	public SmsPaymentRequest( String jsonString ){
		super(jsonString);
		try{
			JSONObject jobj = new JSONObject(jsonString);
			if( jobj.has("paymentId") )
				paymentId = jobj.getString("paymentId");
			if( jobj.has("currencyCode") )
				currencyCode = jobj.getString("currencyCode");
			if( jobj.has("amount") )
				amount = jobj.getLong("amount");
			if( jobj.has("carrierCode") )
				carrierCode = jobj.getString("carrierCode");
			if( jobj.has("msisdn") )
				msisdn = jobj.getString("msisdn");
			// Checked after "msisdn", so when both spellings are present the "msIsdn" value wins;
			// either one alone is accepted.
			if( jobj.has("msIsdn") )
				msisdn = jobj.getString("msIsdn");
			
			if( jobj.has("orderId") )
				orderId = jobj.getString("orderId");
			if( jobj.has("shortCode") )
				shortCode = jobj.getString("shortCode");
			if( jobj.has("moText") )
				moText = jobj.getString("moText");
			if( jobj.has("verificationCode") )
				verificationCode = jobj.getString("verificationCode");
		}catch(Exception e){
			// malformed JSON leaves the remaining fields unset
		} 
	}
	
	private String getCarrierCode(){
		return carrierCode;
	}
	private String getMsisdn(){
		return msisdn;
	}
	
	public final String getPaymentId(){
		return paymentId;
	}
	
	/**
	 * Private, and writes only amount, paymentId and currencyCode.
	 */
	private void toBundle( Bundle bundle ){
		if( bundle != null ){
			bundle.putLong("amount", amount);
			if( !TextUtils.isEmpty(paymentId) )
				bundle.putString("paymentId", paymentId);				
			if( !TextUtils.isEmpty(currencyCode) )
				bundle.putString("currencyCode", currencyCode);
		}
	}
	
	private void putFields(HashMap map){
		if( map != null ){
			// Amount is always written, as 0 when the JSON had none.
			map.put("amount", "" + amount);
			if( !TextUtils.isEmpty(currencyCode) )
				map.put("currencyCode", currencyCode);	
			if( !TextUtils.isEmpty(paymentId) )
				map.put("paymentId", paymentId);				
			if( !TextUtils.isEmpty(carrierCode) )
				map.put("carrierCode", carrierCode);		
			if( !TextUtils.isEmpty(msisdn) )
				map.put("msisdn", msisdn);
			
			if( !TextUtils.isEmpty(orderId) )
				map.put("orderId", orderId);
			// The raw parsed values are sent here, not the test-mode replacements from the
			// getters.
			if( !TextUtils.isEmpty(shortCode) )
				map.put("shortCode", shortCode);
			if( !TextUtils.isEmpty(moText) )
				map.put("moText", moText);
			if( !TextUtils.isEmpty(verificationCode) )
				map.put("verificationCode", verificationCode);
		}
	}

	
	private String getCurrencyCode(){
		return currencyCode;
	}
	private long getAmount(){
		return amount;
	}
	public final String getOrderId(){
		return orderId;
	}	
	/**
	 * Outside test mode, or for any other msisdn, the parsed value is returned, which is null if
	 * the JSON had no shortCode. In test mode, msisdn "32345678" returns the CARRIER_B short code.
	 */
	public final String getShortCode(){	
		// test numbers map to fixed short codes in test mode
		if( PaymentFlow.isTestMode() ){
			if( "22345678".equals(msisdn) )
				return SHORT_CODE_CARRIER_A;
			else if( "32345678".equals(msisdn) )
				return SHORT_CODE_CARRIER_B;
			else if( "42345678".equals(msisdn) )
				return SHORT_CODE_CARRIER_C;
		}

		return shortCode;
	}
	/**
	 * Uses the same three numbers in the same order as getShortCode, so a test number always gets
	 * a matching short code and MO text.
	 */
	public final String getMoText(){	
		if( PaymentFlow.isTestMode() ){
			if( "22345678".equals(msisdn) )
				return MO_TEXT_CARRIER_A;
			else if( "32345678".equals(msisdn) )
				return MO_TEXT_CARRIER_B;
			else if( "42345678".equals(msisdn) )
				return MO_TEXT_CARRIER_C;
		}
		return moText;
	}
	public final String getVerificationCode(){
		return verificationCode;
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
