// Stand-in for the Google Play in-app billing helper (IabHelper of Google's billing sample); no Play store here.
package com.belvitec.innotechgamesdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Plays the Google Play store for the in-app billing flow, in this JVM.
 * <p>
 * A purchase answers unpaid: launchPurchaseFlow starts the purchase activity
 * (startActivityForResult with the caller's request code) and the store's screen finishes as
 * cancelled by the user, delivered to the activity's onActivityResult, which hands it to
 * handleActivityResult as with the real store. Only a test that called
 * {@link #setNextPurchasePaid(boolean)} before gets the next purchase paid: then the purchase is
 * owned (kept for the JVM, so a later query finds it) until it is consumed.
 * {@link #setNextConsumeFails(boolean)} makes the next consume fail and leaves the purchase owned.
 */
public class IabHelper {
    private static final String TAG = "IabHelper";

    // Billing response codes
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    // IAB Helper error codes
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_ERROR = -1008;
    public static final int IABHELPER_INVALID_CONSUMPTION = -1010;

    // Keys of the purchase activity's result
    public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";

    public static final String ITEM_TYPE_INAPP = "inapp";

    /** What the purchase activity is started with (the store's buy screen). */
    public static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";
    public static final String EXTRA_ITEM_ID = "ITEM_ID";
    public static final String EXTRA_ITEM_TYPE = "ITEM_TYPE";
    public static final String EXTRA_DEVELOPER_PAYLOAD = "DEVELOPER_PAYLOAD";

    // The store's side: bought and not consumed, by sku; the switches only a test sets.
    private static final Map<String, Purchase> sOwned = new LinkedHashMap<>();
    private static boolean sNextPurchasePaid;
    private static boolean sNextConsumeFails;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Context mContext;
    private boolean mSetupDone;
    private boolean mDisposed;
    private String mAsyncOperation;
    private int mRequestCode;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public IabHelper(Context ctx, String base64PublicKey) {
        mContext = ctx.getApplicationContext();
    }

    /** For tests only: the next purchase is paid (true) or ends unpaid (false, the default). */
    public static synchronized void setNextPurchasePaid(boolean paid) {
        sNextPurchasePaid = paid;
    }

    /** For tests only: the next consume fails (the purchase stays owned). */
    public static synchronized void setNextConsumeFails(boolean fails) {
        sNextConsumeFails = fails;
    }

    /** For tests only: the skus bought and not consumed. */
    public static synchronized List<String> ownedSkus() {
        return new ArrayList<>(sOwned.keySet());
    }

    /** For tests only: forgets every owned purchase and both switches. */
    public static synchronized void reset() {
        sOwned.clear();
        sNextPurchasePaid = false;
        sNextConsumeFails = false;
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    /** Connects to the billing service; the answer arrives on the main thread. */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        checkNotDisposed();
        if (mSetupDone) throw new IllegalStateException("IAB helper is already set up.");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mDisposed) return;
                mSetupDone = true;
                if (listener != null) {
                    listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
                }
            }
        });
    }

    /** Queries the owned purchases; the inventory arrives on the main thread. */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        checkNotDisposed();
        checkSetupDone("queryInventory");
        try {
            flagStartAsync("refresh inventory");
        } catch (IabAsyncInProgressException e) {
            deliverBusy(e, listener);
            return;
        }
        final Inventory inv = new Inventory();
        synchronized (IabHelper.class) {
            for (Purchase p : sOwned.values()) {
                inv.addPurchase(p);
            }
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                flagEndAsync();
                if (!mDisposed && listener != null) {
                    listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inv);
                }
            }
        });
    }

    private void deliverBusy(IabAsyncInProgressException e, final QueryInventoryFinishedListener listener) {
        final IabResult result = new IabResult(IABHELPER_UNKNOWN_ERROR, e.getMessage());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mDisposed && listener != null) listener.onQueryInventoryFinished(result, null);
            }
        });
    }

    /**
     * Starts the store's purchase activity for the sku with the request code; the activity's
     * result is handed to {@link #handleActivityResult} by the caller's onActivityResult.
     */
    public void launchPurchaseFlow(final Activity act, String sku, final int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        checkNotDisposed();
        checkSetupDone("launchPurchaseFlow");
        try {
            flagStartAsync("launchPurchaseFlow");
        } catch (IabAsyncInProgressException e) {
            if (listener != null) listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_ERROR, e.getMessage()), null);
            return;
        }
        final boolean paid;
        synchronized (IabHelper.class) {
            if (sOwned.containsKey(sku)) {
                // Play refuses a buy intent for an item owned and not consumed
                flagEndAsync();
                if (listener != null) {
                    listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED, "Unable to buy item"), null);
                }
                return;
            }
            paid = sNextPurchasePaid;
            sNextPurchasePaid = false;
        }
        mRequestCode = requestCode;
        mPurchaseListener = listener;

        Intent buyIntent = new Intent(ACTION_PURCHASE);
        buyIntent.setPackage("com.android.vending");
        buyIntent.putExtra(EXTRA_ITEM_ID, sku);
        buyIntent.putExtra(EXTRA_ITEM_TYPE, ITEM_TYPE_INAPP);
        buyIntent.putExtra(EXTRA_DEVELOPER_PAYLOAD, extraData);
        act.startActivityForResult(buyIntent, requestCode);

        // The store's screen finishes: paid only when a test asked for it, else cancelled by the user.
        final Intent data = new Intent();
        final int resultCode;
        if (paid) {
            String purchaseData = purchaseJson(sku, extraData);
            Purchase bought;
            try {
                bought = new Purchase(ITEM_TYPE_INAPP, purchaseData, sign(purchaseData));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            synchronized (IabHelper.class) {
                sOwned.put(sku, bought);
            }
            resultCode = Activity.RESULT_OK;
            data.putExtra(RESPONSE_INAPP_PURCHASE_DATA, bought.getOriginalJson());
            data.putExtra(RESPONSE_INAPP_SIGNATURE, bought.getSignature());
        } else {
            resultCode = Activity.RESULT_CANCELED;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                deliverActivityResult(act, requestCode, resultCode, data);
            }
        });
    }

    /** Hands the purchase activity's result to the activity, as the framework does when it finishes. */
    private static void deliverActivityResult(Activity act, int requestCode, int resultCode, Intent data) {
        try {
            for (Class<?> c = act.getClass(); c != null; c = c.getSuperclass()) {
                try {
                    Method m = c.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    m.setAccessible(true);
                    m.invoke(act, requestCode, resultCode, data);
                    return;
                } catch (NoSuchMethodException e) {
                    // look in the superclass
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Handles the purchase activity's result (paid or cancelled: the only ends of the purchase flow
     * here): true if it was the purchase's, after calling the purchase listener.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != mRequestCode || mPurchaseListener == null) return false;
        checkNotDisposed();
        checkSetupDone("handleActivityResult");
        flagEndAsync();
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;

        if (resultCode == Activity.RESULT_OK) {
            Purchase purchase;
            try {
                purchase = new Purchase(ITEM_TYPE_INAPP, data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA),
                        data.getStringExtra(RESPONSE_INAPP_SIGNATURE));
            } catch (JSONException e) {
                throw new IllegalStateException(e); // the stand-in's own purchase data
            }
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        } else {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
        }
        return true;
    }

    /** Consumes the purchase (it is no longer owned); the answer arrives on the main thread. */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener)
            throws IabAsyncInProgressException {
        checkNotDisposed();
        checkSetupDone("consume");
        flagStartAsync("consume");
        final IabResult result;
        synchronized (IabHelper.class) {
            Purchase owned = sOwned.get(purchase.getSku());
            if (!ITEM_TYPE_INAPP.equals(purchase.getItemType())) {
                result = new IabResult(IABHELPER_INVALID_CONSUMPTION, "Items of type '" + purchase.getItemType() + "' can't be consumed.");
            } else if (purchase.getToken() == null || purchase.getToken().equals("")) {
                result = new IabResult(IABHELPER_INVALID_CONSUMPTION, "PurchaseInfo is missing token for sku: " + purchase.getSku());
            } else if (owned == null || !owned.getToken().equals(purchase.getToken())) {
                result = new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Error consuming sku " + purchase.getSku());
            } else if (sNextConsumeFails) {
                sNextConsumeFails = false;
                result = new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Error consuming sku " + purchase.getSku());
            } else {
                sOwned.remove(purchase.getSku());
                result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku());
            }
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                flagEndAsync();
                if (!mDisposed && listener != null) {
                    listener.onConsumeFinished(purchase, result);
                }
            }
        });
    }

    public void dispose() {
        mSetupDone = false;
        mDisposed = true;
        mContext = null;
        mPurchaseListener = null;
    }

    public static String getResponseDesc(int code) {
        switch (code) {
            case BILLING_RESPONSE_RESULT_OK: return "0:OK";
            case BILLING_RESPONSE_RESULT_ERROR: return "6:Error";
            case BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED: return "7:Item Already Owned";
            case BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED: return "8:Item not owned";
            case IABHELPER_USER_CANCELLED: return "-1005:User cancelled";
            case IABHELPER_UNKNOWN_ERROR: return "-1008:Unknown error";
            case IABHELPER_INVALID_CONSUMPTION: return "-1010:Invalid consumption attempt";
            default: return code + ":Unknown";
        }
    }

    private void checkNotDisposed() {
        if (mDisposed) throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
    }

    private void checkSetupDone(String operation) {
        if (!mSetupDone) {
            Log.e(TAG, "Illegal state for operation (" + operation + "): IAB helper is not set up.");
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    private void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (mAsyncOperation != null) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation (" + mAsyncOperation + ") is in progress.");
        }
        mAsyncOperation = operation;
    }

    private void flagEndAsync() {
        mAsyncOperation = null;
    }

    /** The purchase data JSON Play returns for a bought in-app item. */
    private String purchaseJson(String sku, String developerPayload) {
        Random random = new Random();
        String orderId = String.format("GPA.%04d-%04d-%04d-%05d", random.nextInt(10000),
                random.nextInt(10000), random.nextInt(10000), random.nextInt(100000));
        try {
            JSONObject o = new JSONObject();
            o.put("orderId", orderId);
            o.put("packageName", mContext.getPackageName());
            o.put("productId", sku);
            o.put("purchaseTime", System.currentTimeMillis());
            o.put("purchaseState", 0);
            o.put("developerPayload", developerPayload == null ? "" : developerPayload);
            o.put("purchaseToken", UUID.randomUUID().toString());
            return o.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Play signs the purchase data with its private key, which nobody has here: the stand-in's
     * signature is the Base64 (no wrap) of the SHA-256 digest of the purchase data. The game
     * server stand-in checks a purchase against it.
     */
    public static String sign(String purchaseData) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(purchaseData.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
