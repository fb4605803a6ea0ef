/*
 * Holds the fields shared by payment requests (application code, version, reference id, signature
 * and platform id) and turns them into a parameter map and JSON. The secret key is static: the
 * two-argument constructor sets it for every instance, and checkParams validates it. getParams
 * delegates to getFullParams, which subclasses override to add their own fields, and toJson
 * serializes getParams through mapToJson. A platformId of -9999 marks it as absent, so it is left
 * out of the parameters.
 */
package com.jalbenex.payment.request;

import android.content.Context;
import android.text.TextUtils;

import com.android.network.NetworkMonitor;
import com.jalbenex.payment.flow.PaymentFlowListener;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class BaseRequest {
    /**
     * Defaults to 1; the JSON constructor resets it to -9999, the absent marker.
     */
    private int platformId = 1;
    private String version = "v1";
    private String applicationCode;

    private String referenceId;
    private String signature;

    /**
     * Static, so each call to the two-argument constructor replaces the key for all instances.
     */
    private static String secretKey;

    public static final String VERSION_1 = "v1";

    public static final String KEY_APPLICATION_CODE = "applicationCode";
    public static final String KEY_VERSION = "version";
    public static final String KEY_SIGNATURE = "signature";
    public static final String KEY_CUSTOMER_ID = "customerId";
    public static final String KEY_CODE = "code";
    public static final String KEY_PIN = "pin";
    public static final String KEY_CLIENT_INFO = "clientInfo";
    public static final String KEY_PAYMENT_STATUS_CODE = "paymentStatusCode";
    public static final String KEY_USERNAME = "username";
    public static final String KEY_HASHED_PASSWORD = "hashedPassword";
    public static final String KEY_AUTH_TOKEN = "authToken";
    public static final String KEY_WALLETS = "wallets";
    public static final String KEY_WALLET_REGION_ID = "walletRegionId";
    public static final String KEY_WALLET = "wallet";
    public static final String KEY_CARRIER_CODE = "carrierCode";
    public static final String KEY_MSISDN = "msisdn";
    public static final String KEY_MS_ISDN = "msIsdn";
    public static final String KEY_ORDER_ID = "orderId";
    public static final String KEY_SHORT_CODE = "shortCode";
    public static final String KEY_MO_TEXT = "moText";
    public static final String KEY_VERIFICATION_CODE = "verificationCode";
    public static final String KEY_RETURN_URL = "returnUrl";
    public static final String KEY_PAYMENT_URL = "paymentUrl";

    public static final String KEY_PLATFORM_ID = "platformId";

    /**
     * Copies application code, reference id, version and signature; platformId is not copied, so
     * the copy keeps the default 1. A null source leaves every field at its default.
     */
    public BaseRequest(BaseRequest other) {
        if (other == null) {
            return;
        }
        applicationCode = other.applicationCode;
        referenceId = other.referenceId;
        version = other.version;
        signature = other.signature;
    }

    /**
     * Reads each known key only if present. Any parse error is swallowed, keeping whatever was
     * read before it; with invalid JSON only the defaults remain, with platformId at -9999 and
     * version "v1".
     */
    public BaseRequest(String jsonStr) {
        platformId = -9999;
        try {
            JSONObject json = new JSONObject(jsonStr);

            if (json.has(KEY_APPLICATION_CODE)) {
                applicationCode = json.getString(KEY_APPLICATION_CODE);
            }

            if (json.has("referenceId")) {
                referenceId = json.getString("referenceId");
            }

            if (json.has(KEY_SIGNATURE)) {
                signature = json.getString(KEY_SIGNATURE);
            }

            if (json.has(KEY_VERSION)) {
                version = json.getString(KEY_VERSION);
            }

            if (json.has(KEY_PLATFORM_ID)) {
                platformId = json.getInt(KEY_PLATFORM_ID);
            }

        } catch (Exception e) {
        }
    }

    public BaseRequest(String applicationCode, String secretKey) {
        this.applicationCode = applicationCode;
        BaseRequest.secretKey = secretKey;
    }

    /**
     * Builds the JSON by hand: each entry appends key":"quoted value"," and the trailing two
     * characters are then replaced by a closing brace. Example: {a=1} becomes {  "a":"1"}, and an
     * empty map becomes { }. Values pass through String.valueOf and JSONObject.quote, so a null
     * value is written as "null".
     */
    public static String mapToJson(HashMap params) {
        StringBuffer json = new StringBuffer();
        json.append("{  \"");

        Set<Map.Entry<String, String>> set = params.entrySet();

        for (Map.Entry<String, String> entry : set) {
            json.append(entry.getKey() + "\":" + JSONObject.quote(String.valueOf(entry.getValue())) + ",\"");
        }
        json.replace(json.length() - 2, json.length(), "}");
        return json.toString();
    }

    /**
     * Initializes NetworkMonitor with the context before asking its instance whether the network
     * is available.
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkMonitor.init(context);
        return NetworkMonitor.getInstance(context).networkInfo.isAvailable();
    }

    public static String getSecretKey() {
        return secretKey;
    }

    public final void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    /**
     * Throws on the first failed check: a null listener, then an application code that is empty or
     * longer than 50 characters, then a static secret key with the same limits. Returns true only
     * when all pass; a 50-character code passes, a 51-character one fails.
     */
    public final boolean checkParams(final PaymentFlowListener paymentListener) throws Exception {

        if (paymentListener == null) {
            throw new Exception(PaymentResult.MSG_LISTENER_NULL);
        }

        if (TextUtils.isEmpty(applicationCode) || applicationCode.length() > 50) {
            throw new Exception(PaymentResult.MSG_INVALID_APPLICATION_CODE);
        }
        if (TextUtils.isEmpty(secretKey) || secretKey.length() > 50) {
            throw new Exception(PaymentResult.MSG_INVALID_SECRET_KEY);
        }
        return true;
    }

    /**
     * Starts from getBaseParams and adds platformId as a string unless it is -9999.
     */
    public HashMap getFullParams() {
        HashMap params = getBaseParams();
        if (platformId != -9999) {
            params.put(KEY_PLATFORM_ID, "" + platformId);
        }
        return params;
    }

    /**
     * Always holds applicationCode and version, and referenceId only when it is non-empty.
     */
    public final HashMap getBaseParams() {
        HashMap params = new HashMap();
        params.put(KEY_APPLICATION_CODE, applicationCode);
        if (!TextUtils.isEmpty(referenceId)) {
            params.put("referenceId", referenceId);
        }
        params.put(KEY_VERSION, version);
        return params;
    }

    /**
     * Like getBaseParams but never includes referenceId.
     */
    public final HashMap getMinimalParams() {
        HashMap params = new HashMap();
        params.put(KEY_APPLICATION_CODE, applicationCode);
        params.put(KEY_VERSION, version);
        return params;
    }

    public final HashMap getCommonParams() {
        return getBaseParams();
    }

    /**
     * Subclasses override this and getFullParams; toJson serializes whatever this returns.
     */
    public HashMap getParams() {
        return getFullParams();
    }

    public String toJson() {
        return mapToJson(getParams());
    }

    public final String getReferenceId() {
        return referenceId;
    }

    public final String getSignature() {
        return signature;
    }
}
