/*
 * Carries a payment outcome as a result code and a text, and defines the message texts and error
 * codes used across payment requests. A result is either set directly or parsed from a JSON
 * response whose message holds the code in parentheses ahead of the text. getBundle copies both
 * values into a Bundle, and normalizeError folds several server codes into one general SDK error.
 */
package com.jalbenex.payment.request;

import android.os.Bundle;

import org.json.JSONObject;
import org.json.JSONTokener;

public final class PaymentResult {
    /**
     * Created on first use by getBundle and reused afterwards, so later calls overwrite the same
     * two keys.
     */
    private Bundle bundle;
    public static final String Result_UnSupport = "The device unSupport.";
    public static final String MSG_SESSION_EXPIRED = "Your payment session is expired.";
    public static final String MSG_PAYMENT_FAILED = "Your payment is failed to proceed.";
    public static final String MSG_PAYMENT_NOT_COMPLETE = "Payment has not complete or in middle of processing";
    public static final String MSG_PAYMENT_EXPIRED = "Payment has been failed as expired.";
    public static final String MSG_PAYMENT_TRANSACTION_FAILED = "Payment for the given transaction failed.  ";
    public static final String MSG_PAYMENT_URL_NULL = "PaymentUrl is null.  ";
    public static final String MSG_INVALID_SECRET_KEY = "Invalid  SecretKey.";
    public static final String MSG_CONTEXT_NULL = "The context is null.";
    public static final String MSG_INVALID_REFERENCE_ID = "Invalid  Reference Id.";
    public static final String MSG_REFERENCE_ID_REQUIRED = "The referenceId is required.";
    public static final String MSG_LISTENER_NULL = "The paymentListener is null.";
    public static final String MSG_CUSTOMER_ID_REQUIRED = "The customerId is required!";
    /**
     * The text embeds the maximum length 50.
     */
    public static final String MSG_CUSTOMER_ID_TOO_LONG = "The customerId's length is exceeds the maximum length("
            + 50 + ")!";
    public static final String MSG_SERVICE_UNAVAILABLE = "Payment service is currently unavailable. Please try again later.";
    public static final String MSG_REQUEST_FAILED = "Sorry,we are unable to process your request at this time.Please try again later. ";
    public static final String MSG_PAYMENT_NOT_SUPPORTED = "User's phone does not support payment.";
    public static final String MSG_INVALID_AMOUNT = "Invalid amount.";
    public static final String MSG_INVALID_CURRENCY_CODE = "Invalid CurrencyCode";
    public static final String MSG_NO_SIM_CARD = "No SIM Card available. User not allowed to proceed.";
    public static final String MSG_INVALID_CARRIER_CODE = "Invalid Carrier Code or not supported.";
    public static final String MSG_INVALID_AMOUNT_OR_CURRENCY = "Invalid Amount or Currency Code not supported.";
    public static final String MSG_MSISDN_BLACKLISTED = "MSISDN is blacklisted.";
    public static final String MSG_SDK_ERROR = "MOL SDK error.";

    public static final String CODE_40104 = "40104";
    public static final String CODE_40006 = "40006";
    public static final String CODE_40002 = "40002";

    private static final String KEY_MESSAGE = "message";
    public static final String MSG_PAID_PREFIX = "Thank you. You have successfully paid ";
    public static final String MSG_MOBILE_ACCOUNT_SUFFIX = " using your mobile account. ";
    public static final String MSG_PAYMENT_SUCCESS = "payment success";
    public static final String MSG_CONGRATS_PAID_PREFIX = "Congratulations! You have successfully paid ";
    public static final String MSG_QUERY_SUCCESS = "Congratulations! You have successfully query. ";
    public static final String MSG_WITH_PIN_SUFFIX = " with your MOLPoints Pin.";
    public static final String MSG_WALLET_BALANCE_PREFIX = " with your MOLPoints Wallet. Remaining balance is ";
    public static final String MSG_NETWORK_TIMEOUT = "Network timeout.";
    public static final String MSG_USER_CANCELLED = "User cancel the payment.";
    public static final String MSG_USER_ABORTED = "You aborted the payment network.";
    public static final String MSG_NETWORK_FAILED = "network failed";
    public static final String MSG_PAYMENT_PROCESSING = "Your payment is in process.";
    public static final String MSG_INVALID_APPLICATION_CODE = " Invalid Application Code.";
    public static final String MSG_UNAUTHORIZED_IP = "Unauthorized Server IP Address.";
    public static final String CODE_40400 = "40400";
    public static final String MSG_INVALID_PIN = "Invalid serial number and pin combination. Please try again.";
    public static final String MSG_INSUFFICIENT_FUNDS = "Unable to pay due to insufficient funds.";
    public static final String MSG_SECRET_KEY_INVALID = "Invalid secret key.";
    public static final String MSG_INVALID_CREDENTIALS = "Invalid email or password. Please try again.";
    public static final String CODE_40106 = "40106";
    public static final String CODE_40107 = "40107";
    public static final String CODE_40108 = "40108";
    public static final String MSG_NO_INTERNET = "No internet connection. Please open your internet connection and try again.";
    public static final String MSG_CONFIRM_CANCEL = "Cancel the payment?";
    public static final String MSG_SMS_SEND_FAILED = "SMS Messages Fail to Send\uff0cPlease Retry.";

    /**
     * Public fields written by setResult, parseResult and normalizeError and read by getBundle.
     */
    public String result;
    public String resultInfo;

    /**
     * Private: takes a raw response string and parses it with parseResult instead of taking the
     * two values.
     */
    private PaymentResult(String result) {

        parseResult(result);
    }

    public PaymentResult(String result, String resultInfo) {

        setResult(result, resultInfo);
    }

    private void ensureBundle() {
        if (bundle == null) {
            bundle = new Bundle();
        }
    }

    /**
     * Overwrites both values; nulls are stored as given.
     */
    public final void setResult(String result, String resultInfo) {
        this.result = result;
        this.resultInfo = resultInfo;
    }

    /**
     * Expects a JSON object whose "message" starts with one character, then the code, then ")" and
     * one more character before the text. Example: "(40104) Invalid" gives result "40104" and
     * resultInfo "Invalid". If there is no ")", substring throws, the trace is printed and both
     * fields keep their earlier values.
     */
    public final void parseResult(String resultData) {
        JSONTokener jsonParser = new JSONTokener(resultData);
        try {
            JSONObject oResult = (JSONObject) jsonParser.nextValue();
            String msg = oResult.getString(KEY_MESSAGE);
            int index = msg.lastIndexOf(")");
            result = msg.substring(1, index);
            resultInfo = msg.substring(index + 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the current result and resultInfo, even when null, under "result" and "resultInfo".
     */
    public final Bundle getBundle() {
        if(bundle == null){
            bundle = new Bundle();
        }
        bundle.putString("result", result);
        bundle.putString("resultInfo", resultInfo);
        return bundle;
    }

    /**
     * Codes 40002, 40005, 40006 and 40104 become A10020 with MSG_SDK_ERROR; 40103 keeps its code
     * but gets MSG_SECRET_KEY_INVALID; any other code is left unchanged. result must be non-null
     * before this is called.
     */
    public final void normalizeError() {
        if (result.equals(CODE_40002) || result.equals("40005") || result.equals(CODE_40006) || result.equals("40104")) {
            result = "A10020";
            resultInfo = MSG_SDK_ERROR;
        } else if (result.equals("40103")) {
            resultInfo = MSG_SECRET_KEY_INVALID;
        }
    }

}
