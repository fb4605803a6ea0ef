/*
 * Parses a wallet payment from JSON: the payment fields plus a list of Wallet objects, one of
 * which is marked selected. When at least one wallet parsed and none came selected, the
 * constructor selects the first one, and getSelectedWallet returns the first selected wallet.
 * getFullParams adds the payment fields to the base class map. getParams is not overridden, so
 * toJson serializes the inherited map.
 */
package com.jalbenex.payment.request;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class WalletPaymentRequest  extends BaseRequest{
	private String paymentId;
	private long amount;
	private String customerId;
	private String authToken;
	private String userName;
	private String currencyCode;
	
	/**
	 * Created at declaration, so it is never null, even when the JSON is malformed or has no
	 * "wallets" key.
	 */
	private ArrayList<Wallet> wallets = new ArrayList<Wallet>();
	
	public WalletPaymentRequest(String jsonString){
		super(jsonString);
		try{
			JSONObject jobj = new JSONObject(jsonString);
			if( jobj.has("paymentId") )
				paymentId = jobj.getString("paymentId");
			if( jobj.has("amount") )
				amount = jobj.getLong("amount");
			if( jobj.has("customerId") )
				customerId = jobj.getString("customerId");

			if( jobj.has("authToken") )
				authToken = jobj.getString("authToken");
			// The JSON key is lowercase "username"; the value is stored in userName and sent back
			// under the same lowercase key.
			if( jobj.has("username") )
				userName = jobj.getString("username");
			if( jobj.has("currencyCode") )
				currencyCode = jobj.getString("currencyCode");
			
			
			if( jobj.has("wallets") ){
				JSONArray jArr = jobj.getJSONArray("wallets");
				if( jArr != null ){
					// If one element fails to parse, the loop stops there and keeps the earlier
					// wallets. The default selection below is then skipped, because control jumps
					// to the catch.
					for( int i = 0; i < jArr.length(); ++i ){
						JSONObject jObj = jArr.getJSONObject(i);
						wallets.add( new Wallet(jObj) );
					}
				}
			}
		
			// select the first wallet when none is marked as selected
			if( getSelectedWallet() == null && wallets.size() > 0 ){
				Wallet wt = wallets.get(0);
				if( wt != null )
					wt.setSelected(true);
			}
		
		}catch(Exception e){
			// malformed JSON leaves the remaining fields unset
		} 
	}
	
	/**
	 * Returns the live list, so changes made by the caller, selection changes included, affect
	 * this request.
	 */
	public final ArrayList getWallets(){
		return wallets;
	}
	/**
	 * Returns the first selected wallet in list order even if several are marked, and null when
	 * none is.
	 */
	public final Wallet getSelectedWallet(){
		if( wallets != null ){
			for( Wallet wt: wallets ){
				if( wt.isSelected() )
					return wt;
			}
		}
		return null;
	}
	
	private String getPaymentId(){
		return paymentId;
	}
	private void putFields(HashMap map){
		if( map != null ){
			if( !TextUtils.isEmpty(paymentId) )
				map.put("paymentId", paymentId);
			map.put("amount", amount+"");
			if( !TextUtils.isEmpty(customerId) )
				map.put("customerId", customerId);
			
			if( !TextUtils.isEmpty(authToken) )
				map.put("authToken", authToken);
			if( !TextUtils.isEmpty(userName) )
				map.put("username", userName);
			if( !TextUtils.isEmpty(currencyCode) )
				map.put("currencyCode", currencyCode);
		}
	}
	
	@Override
	public final HashMap getFullParams(){
		try{
			HashMap map = super.getFullParams();
			if( map != null ){
				if( !TextUtils.isEmpty(paymentId) )
					map.put("paymentId", paymentId);
				// Amount is always sent as a decimal string, so 2000 becomes "2000"; null or empty
				// strings are skipped.
				map.put("amount", amount+"");
				if( !TextUtils.isEmpty(customerId) )
					map.put("customerId", customerId);
				
				if( !TextUtils.isEmpty(authToken) )
					map.put("authToken", authToken);
				if( !TextUtils.isEmpty(userName) )
					map.put("username", userName);
				if( !TextUtils.isEmpty(currencyCode) )
					map.put("currencyCode", currencyCode);
			}
			return map;
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public final String toJson() {
		return mapToJson(getParams() );
	}

	public final String getAuthToken(){
		return authToken;
	}
	public final String getUserName(){
		return userName;
	}
	public final long getAmount(){
		return amount;
	}
	public final String getCurrencyCode(){
		return currencyCode;
	}
	
	/**
	 * Follows the constructor's rule: it picks index 0 only when nothing is selected and the list
	 * is not empty.
	 */
	private void selectDefaultWallet(){
		if( getSelectedWallet() == null && wallets.size() > 0 ){
			Wallet wt = wallets.get(0);
			if( wt != null )
				wt.setSelected(true);
		}
	}


	
}
