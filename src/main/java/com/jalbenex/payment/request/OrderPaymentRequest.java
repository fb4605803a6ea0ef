/*
 * Extends the shared request fields with order data: amount, description, customer id, currency
 * code, optional credentials and client info. The order fields come from a Bundle at construction,
 * and addOrderParams merges them into the base parameter map used by getFullParams, getParams and
 * toJson. toBundle writes the reference and customer ids back into a caller's Bundle.
 */
package com.jalbenex.payment.request;

import android.os.Bundle;
import android.text.TextUtils;

import com.jalbenex.payment.crypto.SignUtils;

import java.util.HashMap;

import org.json.JSONObject;

public final class OrderPaymentRequest extends BaseRequest {
    private String customerId;
    private String description;
    private long amount ;
    private String currencyCode;

    private String username;
    private String hashedPassword;

    private JSONObject clientInfo;

    /**
     * Base fields are copied from baseRequest. amount reads as 0 when the bundle has no "amount"
     * long, and missing strings stay null.
     */
    public OrderPaymentRequest(
            BaseRequest baseRequest, Bundle requestBundle, JSONObject clientInfo) {
        super(baseRequest);
        this.clientInfo = clientInfo;
        amount = requestBundle.getLong("amount");
        description = requestBundle.getString("description");
        customerId = requestBundle.getString("customerId");
        currencyCode = requestBundle.getString("currencyCode");

    }

    /**
     * Text fields are added only when non-empty, while amount is always added as a decimal string,
     * "0" when unset. Does nothing for a null map.
     */
    private void addOrderParams(HashMap params) {
        if (params != null) {
            if (!TextUtils.isEmpty(description)) {
                params.put("description", description);
            }

            if (!TextUtils.isEmpty(customerId)) {
                params.put(KEY_CUSTOMER_ID, customerId);
            }

            if (!TextUtils.isEmpty(username)) {
                params.put(KEY_USERNAME, username);
            }

            if (!TextUtils.isEmpty(hashedPassword)) {
                params.put(KEY_HASHED_PASSWORD, hashedPassword);
            }

            if (!TextUtils.isEmpty(currencyCode)) {
                params.put("currencyCode", currencyCode);
            }

            params.put("amount", "" + amount);

            if (clientInfo != null) {
                params.put(KEY_CLIENT_INFO, clientInfo.toString());
            }
        }
    }

    /**
     * Writes only non-empty ids and does nothing for a null bundle.
     */
    public final void toBundle(Bundle requestBundle) {
        if (requestBundle != null) {
            if (!TextUtils.isEmpty(getReferenceId())) {
                requestBundle.putString("referenceId", getReferenceId());
            }
            if (!TextUtils.isEmpty(customerId)) {
                requestBundle.putString("customerId", customerId);
            }
        }
    }

    /**
     * Keeps the username and only the SignUtils.md5Hex value of the password, which addOrderParams
     * sends as hashedPassword.
     */
    public final void setCredentials(String username, String password) {
        this.username = username;
        hashedPassword = SignUtils.md5Hex(password);
    }

    /**
     * Returns an empty string instead of null when no description was given.
     */
    public final String getDescription() {
        if (TextUtils.isEmpty(description)) {
            return "";
        } else {
            return description;
        }
    }

    @Override
    public final HashMap getFullParams() {
        try {
            HashMap params = super.getFullParams();

            addOrderParams(params);

            return params;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public final HashMap getParams() {
        try {
            HashMap params = super.getParams();

            addOrderParams(params);

            return params;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns null when building or serializing the map throws.
     */
    @Override
    public final String toJson() {
        try {
            return mapToJson(getParams());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }
}
