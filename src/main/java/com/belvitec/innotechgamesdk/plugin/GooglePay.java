/*
 * Runs an in-app purchase from start to end: it creates a server order, opens the billing purchase
 * flow, consumes the bought item, then sends the purchase to the server and passes each outcome to
 * the pay listener. pay() posts the order. A 200 reply stores its data in orderModel and starts
 * googlePay. mConsumeFinishedListener builds the payment parameters from orderModel,
 * payParamsModel and the purchase, then calls the private payment method. On setup and before each
 * pay, owned items are queried and one is consumed without a listener. If consumption fails, the
 * parameters are saved as a FillOrdersModel so that payment(FillOrdersModel) can resend them
 * later.
 */
package com.belvitec.innotechgamesdk.plugin;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.belvitec.innotechgamesdk.R;
import com.belvitec.innotechgamesdk.apiservice.InnotechMethod;
import com.belvitec.innotechgamesdk.apiservice.UserPaymentServiceImpl;
import com.belvitec.innotechgamesdk.listeners.IInnotechSDKPayListener;
import com.belvitec.innotechgamesdk.model.CommonExtraModel;
import com.belvitec.innotechgamesdk.model.CommonOrderModel;
import com.belvitec.innotechgamesdk.model.FillOrdersModel;
import com.belvitec.innotechgamesdk.model.HttpResultModel;
import com.belvitec.innotechgamesdk.model.ITOrderModel;
import com.belvitec.innotechgamesdk.model.PayParamsModel;
import com.belvitec.innotechgamesdk.model.PayResultModel;
import com.belvitec.innotechgamesdk.progress.ProgressCancelListener;
import com.belvitec.innotechgamesdk.progress.ProgressDialogHandler;
import com.belvitec.innotechgamesdk.remoteservice.IPay;
import com.belvitec.innotechgamesdk.subscribers.ProgressSubscriber;
import com.belvitec.innotechgamesdk.subscribers.SubscriberNextErrorListener;
import com.belvitec.innotechgamesdk.util.IabHelper;
import com.belvitec.innotechgamesdk.util.IabResult;
import com.belvitec.innotechgamesdk.util.Inventory;
import com.belvitec.innotechgamesdk.util.L;
import com.belvitec.innotechgamesdk.util.ParamsUtils;
import com.belvitec.innotechgamesdk.util.Purchase;

import java.util.HashMap;
import java.util.Map;

/**
 * One instance keeps the state of one payment at a time: each pay call overwrites payParamsModel,
 * and each successful order reply overwrites orderModel. The host Activity must forward
 * onActivityResult and call onDestroy.
 */
public class GooglePay implements IPay {


    /**
     * Set to null by onDestroy. Every callback checks for null, so a result that arrives after
     * disposal stops early instead of using the helper.
     */
    private IabHelper mHelper;

    /**
     * Used to read string resources, to build the progress handler, to launch the purchase flow,
     * and as the context of each ProgressSubscriber.
     */
    private Activity context;

    /**
     * Receives the results. Success is code 200, most failures are 400002, and a 10400 server
     * reply is passed on with the server's own code.
     */
    private IInnotechSDKPayListener payListener;

    private ProgressDialogHandler mProgressDialogHandler;


    /**
     * Parameters of the latest pay call. The consume listener and the refill overload read the
     * role name from here later.
     */
    private PayParamsModel payParamsModel;

    /**
     * Order returned by the latest successful order call. Its order id links the billing purchase
     * to the server order in the payment request.
     */
    private ITOrderModel orderModel;


    /**
     * Static, so all instances share one retry count. Starting at 0, the first four errors see 0,
     * 1, 2 and 3, and each one retries. The fifth error sees 4, resets the count to 0 and does not
     * retry.
     */
    private static int paymentNumber = 0;



    public GooglePay(Activity context) {

        this.context = context;

        // Runs after context is stored because init reads resources from it and starts billing
        // setup at once.
        init();

    }



    /**
     * 初始化
     *
     */
    private void init() {
        // The cancel callback is empty, so cancelling the dialog does not stop the request.
        mProgressDialogHandler = new ProgressDialogHandler(context, new ProgressCancelListener() {
            @Override
            public void onCancelProgress() {

            }
        }, false);

        // The key comes from the public_key string resource and is given to the helper when it is
        // built.
        mHelper = new IabHelper(context, context.getString(R.string.public_key));

        // Setup is asynchronous. On failure it is only logged and uploaded through sdklog, and no
        // result reaches the pay listener.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {

                if (!result.isSuccess()) {
                    L.e("Problem setting up in-app billing: " + result);
                    InnotechMethod.sdklog(context, "google_pay", "Problem setting up in-app billing: " + result);
                    return;
                }
                // Runs only after a successful setup, so any item still owned from an earlier
                // session is consumed before new purchases.
                mHelper.queryInventoryAsync(mGotInventoryListener);
            }
        });
    }



    /**
     * 充值
     */

    @Override
    public void pay(PayParamsModel data) {
        // Consumes leftover owned items first. If this throws, pay ends with 400002 before any
        // order is created.
        try {
            dealInventoryAsync();
        } catch (Exception e) {
            payListener.onPay(400002, "google pay init error", null);
            return;
        }


        // Stored before the request so the later consume callback can read the role name.
        payParamsModel = data;

        Map<String, String> params = new HashMap<>();
        // The common field holds the CommonOrderModel singleton as JSON, and setUserParams then
        // adds the user fields to the same map.
        params.put("common", new Gson().toJson(CommonOrderModel.getInstance()));
        ParamsUtils.setUserParams(params);
        if (!TextUtils.isEmpty(data.getRoleName())) {
            params.put("rolename", data.getRoleName());
        }

        // Numbers become strings by concatenation; for example, a count of 3 is sent as "3".
        params.put("product_unit", data.getProductUnit() + "");
        params.put("product_count", data.getProductCount() + "");
        params.put("order_amount", payParamsModel.getAmount() + "");
        params.put("order_currency", payParamsModel.getCurrency());
        // The same pay_type and order_type values are sent for every order made here.
        params.put("pay_type", "2");
        params.put("order_type", "1");
        params.put("order_product_id", data.getProductId());
        // order_title carries the product id, the same value as order_product_id.
        params.put("order_title", payParamsModel.getProductId());
        params.put("order_goods", "");
        // cp_orderid is sent only when it is non-empty, so an absent id leaves the key out rather
        // than sending an empty value.
        if (!TextUtils.isEmpty(payParamsModel.getCp_orderid())) {

            params.put("cp_orderid", payParamsModel.getCp_orderid());
        }


        // Goes through ProgressSubscriber with the Activity. onNext branches on the server code,
        // and onError reports 400002 with the create-order message.
        UserPaymentServiceImpl.getInstance().order(new ProgressSubscriber<HttpResultModel<ITOrderModel>>(new SubscriberNextErrorListener<HttpResultModel<ITOrderModel>>() {
            @Override
            public void onError() {

                if (payListener != null) {

                    L.e(context.getString(R.string.uh_error_create_order));

                    payListener.onPay(400002, context.getString(R.string.uh_error_create_order), null);
                }
            }

            @Override
            public void onNext(HttpResultModel<ITOrderModel> resultModel) {

                // Only a 200 reply starts the purchase flow; it reuses the same PayParamsModel for
                // the product id.
                if (resultModel.code == 200) {
                    orderModel = resultModel.data;
                    googlePay(data);
                } else if (resultModel.code == 10400) {
                    if (payListener != null) {

                        L.e(context.getString(R.string.uh_invalidate_refresh_token));

                        payListener.onPay(resultModel.code, context.getString(R.string.uh_invalidate_refresh_token), null);
                    }

                } else {
                    if (payListener != null) {

                        L.e(context.getString(R.string.uh_error_create_order));

                        payListener.onPay(400002, context.getString(R.string.uh_error_create_order), null);
                    }
                }
            }
        },
                context), params);


    }



    /**
     * google支付
     */
    private void googlePay(final PayParamsModel model) {

        // Uses request code 10001, and the result comes back through onActivityResult and
        // handleActivityResult. The listener runs when the flow ends.
        mHelper.launchPurchaseFlow(context, model.getProductId(), 10001,
                new IabHelper.OnIabPurchaseFinishedListener() {
                    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

                        // The helper may have been disposed while the purchase screen was open.
                        if (mHelper == null) {

                            if (payListener != null) {

                                payListener.onPay(400002, context.getString(R.string.uh_error_purchase), null);
                            }

                            L.e("Error purchasing: mHelper is null");
                            return;
                        }

                        if (result.isFailure()) {

                            if (payListener != null) {

                                // The failure result is appended to the message text so the
                                // listener sees the billing reason.
                                payListener.onPay(400002, context.getString(R.string.uh_error_purchase) + result, null);
                            }

                            L.e("Error purchasing: " + result);
                            InnotechMethod.sdklog(context, "google_pay", "Error purchasing: " + result);
                            return;
                        }
                        // verifyDeveloperPayload returns true for every purchase, so this check
                        // never rejects one.
                        if (!verifyDeveloperPayload(purchase)) {

                            if (payListener != null) {

                                payListener.onPay(400002, context.getString(R.string.uh_error_purchase) + purchase, null);
                            }

                            L.e("Error purchasing. Authenticity verification failed.");
                            return;
                        }

                        try {
                            // Consumption continues in mConsumeFinishedListener, which sends the
                            // purchase to the server. If another async operation is running, this
                            // throws, 400002 is reported, and the item stays unconsumed.
                            mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                        } catch (IabHelper.IabAsyncInProgressException e) {

                            if (payListener != null) {

                                L.e(context.getString(R.string.uh_error_purchase));

                                payListener.onPay(400002, context.getString(R.string.uh_error_purchase) + e.toString(), null);
                            }
                        }


                    }
                }, "");
    }




    /**
     * 第三方充值
     */
    private void payment(final Purchase purchase, final Map<String, String> params) {

        // Sends the purchase to the server. On 200, the purchase's order id is written into the
        // returned model as partner_orderid before the model reaches the listener.
        UserPaymentServiceImpl.getInstance().payment(new ProgressSubscriber<HttpResultModel<PayResultModel>>(new SubscriberNextErrorListener<HttpResultModel<PayResultModel>>() {
            @Override
            public void onNext(HttpResultModel<PayResultModel> resultModel) {

                if (resultModel.code == 200) {

                    PayResultModel model = resultModel.data;
                    model.setPartner_orderid(purchase.getOrderId());

                    if (payListener != null) {

                        payListener.onPay(200, context.getString(R.string.uh_success_purchase), model);
                    }

                    L.e("Purchase successful.");

                } else if (resultModel.code == 10400) {

                    if (payListener != null) {

                        L.e(context.getString(R.string.uh_invalidate_refresh_token));

                        payListener.onPay(resultModel.code, context.getString(R.string.uh_invalidate_refresh_token), null);
                    }

                } else {
                    if (payListener != null) {

                        L.e(context.getString(R.string.uh_error_payment));

                        payListener.onPay(400002, context.getString(R.string.uh_error_payment), null);
                    }
                }
            }

            @Override
            public void onError() {
                // Retries with the same purchase and parameters, counted by the shared
                // paymentNumber.
                if (paymentNumber <= 3) {
                    paymentNumber++;
                    payment(purchase,params);

                }else{
                    paymentNumber=0;
                }
                // Runs on every error, so a retried request still reports 400002 to the listener
                // each time it fails.
                if (payListener != null) {

                    L.e(context.getString(R.string.uh_error_payment));

                    payListener.onPay(400002, context.getString(R.string.uh_error_payment), null);
                }
            }
        }, context), params);
    }


    /**
     * Goes through owned in-app SKUs and consumes the first purchase that passes
     * verifyDeveloperPayload. It then returns, so at most one item is consumed per query.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result,
                                             Inventory inventory) {

            if (mHelper == null) {
                L.e("Error purchasing: mHelper is null");
                return;
            }
            if (result.isFailure()) {
                L.e("Failed to query inventory: " + result);
                InnotechMethod.sdklog(context, "google_pay", "Failed to query inventory: " + result);
                return;
            }

            for (String ownedSku : inventory.getAllOwnedSkus("inapp")) {
                L.e("sku: " + ownedSku);
                Purchase purchase = inventory.getPurchase(ownedSku);
                if (purchase != null && verifyDeveloperPayload(purchase)) {
                    try {
                        // With no listener, this consumption sends nothing to the server and
                        // reports nothing.
                        mHelper.consumeAsync(purchase, null);
                    } catch (IabHelper.IabAsyncInProgressException e) {
                        e.printStackTrace();
                    }

                    return;
                }
            }
        }
    };

    /**
     * Runs after a consumption started by googlePay. It turns the consumed purchase into a server
     * payment request, or saves it for a later resend if consumption failed.
     */
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {


            if (mHelper == null) {

                if (payListener != null) {

                    payListener.onPay(400002, context.getString(R.string.uh_error_purchase), null);
                }

                L.e("Error purchasing: mHelper is null");
                return;
            }


            // Built before the result is checked so the failure branch can save the same
            // parameters. The common field uses CommonExtraModel here instead of CommonOrderModel.
            final Map<String, String> params = new HashMap<>();
            params.put("common", new Gson().toJson(CommonExtraModel.getInstance()));
            ParamsUtils.setUserParams(params);
            if (payParamsModel != null && !TextUtils.isEmpty(payParamsModel.getRoleName())) {
                params.put("rolename", payParamsModel.getRoleName());
            }
            params.put("orderid", orderModel.getOrderid());
            params.put("partner_orderid", purchase.getOrderId());
            // The raw purchase JSON and its signature are sent as they are, for checking by the
            // server.
            params.put("purchase_data", purchase.getOriginalJson());
            params.put("data_signature", purchase.getSignature());


            if (result.isSuccess()) {

                // With no stored order, nothing is sent to the server. The listener gets 200 with
                // a null model, and the purchase order id is uploaded through sdklog.
                if (orderModel != null) {

                    payment(purchase, params);

                } else {

                    L.e("掉单了");

                    if (payListener != null) {

                        payListener.onPay(200, context.getString(R.string.uh_success_purchase), null);
                    }

                    L.e("Purchase successful.");
                    InnotechMethod.sdklog(context, "google_pay", "掉单了，单号: " + purchase.getOrderId());

                }

            } else {
                if (payListener != null) {

                    payListener.onPay(400002, context.getString(R.string.uh_error_purchase), null);
                }

                L.e("Error while consuming: " + result);

                // The parameters are saved as a FillOrdersModel so payment(FillOrdersModel) can
                // send them again later.
                FillOrdersModel fillOrders = new FillOrdersModel(params);
                fillOrders.save();

                InnotechMethod.sdklog(context, "google_pay", "Error while consuming: " + result);
            }

        }
    };


    /**
     * The host Activity must call this so the helper can finish a flow started with request code
     * 10001. The same message is logged whether or not the helper took the result.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        L.e("GooglePay：onActivityResult(" + requestCode + "," + resultCode + "," + data);

        if (mHelper == null) return;

        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {

            L.e("onActivityResult handled by IABUtil.");

        } else {
            L.e("onActivityResult handled by IABUtil.");
        }
    }


    public void onDestroy() {
        if (mHelper != null) {
            // After dispose the field is null, which every callback checks before using the
            // helper.
            mHelper.dispose();
            mHelper = null;
        }
    }


    public void setPayListener(IInnotechSDKPayListener payListener) {
        this.payListener = payListener;
    }


    /**
     * Reads the payload but accepts any purchase, so both the purchase flow and the inventory
     * query treat every purchase as valid.
     */
    boolean verifyDeveloperPayload(Purchase p) {
        p.getDeveloperPayload();
        return true;
    }





    /**
     * 显示进度对话框
     */

    private void showProgressDialog() {
        // Builds a new handler if dismissProgressDialog cleared the old one.
        if (mProgressDialogHandler == null) {
            mProgressDialogHandler = new ProgressDialogHandler(context, new ProgressCancelListener() {
                @Override
                public void onCancelProgress() {

                }
            }, false);
        }
        if (mProgressDialogHandler != null) {
            // Shows the dialog by sending a message to the handler rather than calling the dialog
            // directly.
            mProgressDialogHandler.obtainMessage(ProgressDialogHandler.SHOW_PROGRESS_DIALOG).sendToTarget();
        }
    }



    /**
     * 关闭进度对话框
     */

    private void dismissProgressDialog() {
        if (mProgressDialogHandler != null) {
            mProgressDialogHandler.obtainMessage(ProgressDialogHandler.DISMISS_PROGRESS_DIALOG).sendToTarget();
            // Clearing the handler means the next show builds a new one.
            mProgressDialogHandler = null;
        }
    }






    /**
     * 对订单进行预处理
     */
    public void dealInventoryAsync() {
        // Does nothing after onDestroy. Otherwise the query result goes to mGotInventoryListener,
        // which may consume one owned item.
        if (mHelper != null) {
            mHelper.queryInventoryAsync(mGotInventoryListener);
        }
    }


    /**
     * 补单
     */
    public void payment(final FillOrdersModel ordersModel) {

        // Rebuilds the payment request from a saved record. The role name comes from the current
        // payParamsModel, if there is one, not from the record.
        final Map<String, String> params = new HashMap<>();
        params.put("common", new Gson().toJson(CommonExtraModel.getInstance()));
        ParamsUtils.setUserParams(params);
        if (payParamsModel != null && !TextUtils.isEmpty(payParamsModel.getRoleName())) {
            params.put("rolename", payParamsModel.getRoleName());
        }
        params.put("orderid", ordersModel.getOrderid());
        params.put("partner_orderid", ordersModel.getPartner_orderid());
        params.put("purchase_data", ordersModel.getPurchase_data());
        params.put("data_signature", ordersModel.getData_signature());


        // This refill path never calls the pay listener. Each outcome is only logged, and the
        // listener null checks decide only whether a message is logged.
        UserPaymentServiceImpl.getInstance().payment(new ProgressSubscriber<HttpResultModel<PayResultModel>>(new SubscriberNextErrorListener<HttpResultModel<PayResultModel>>() {
            @Override
            public void onNext(HttpResultModel<PayResultModel> resultModel) {

                if (resultModel.code == 200) {
                    // The record is deleted only on 200, so any other code or a network error
                    // leaves it saved for another attempt.
                    ordersModel.delete();

                    L.e("Purchase successful.");

                } else if (resultModel.code == 10400) {

                    if (payListener != null) {

                        L.e(context.getString(R.string.uh_invalidate_refresh_token));

                    }

                } else {
                    if (payListener != null) {

                        L.e(context.getString(R.string.uh_error_payment));
                    }
                }
            }

            @Override
            public void onError() {
                if (payListener != null) {

                    L.e(context.getString(R.string.uh_error_payment));
                }
            }
        }, context), params);


    }

}
