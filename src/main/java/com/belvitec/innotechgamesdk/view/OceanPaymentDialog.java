/*
 * Shows a full-screen dialog that creates a payment order on the server, loads a hosted payment
 * page for it in a WebView, and reports the outcome to the caller's pay listener. Construction
 * inflates the layout and sends the order request at once. A successful order response stores the
 * order and posts the order and billing form to the payment page. When the page script calls the
 * JavaScript bridge, the dialog sends a payment-result query, retrying failed requests, and then
 * closes. Each result, success or failure, reaches the caller only through onPay codes: 200,
 * 10400, or 400002.
 */
package com.belvitec.innotechgamesdk.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.belvitec.innotechgamesdk.R;
import com.belvitec.innotechgamesdk.apiservice.UserPaymentServiceImpl;
import com.belvitec.innotechgamesdk.constants.ConstantsValues;
import com.belvitec.innotechgamesdk.listeners.IInnotechSDKPayListener;
import com.belvitec.innotechgamesdk.model.CommonExtraModel;
import com.belvitec.innotechgamesdk.model.CommonOrderModel;
import com.belvitec.innotechgamesdk.model.HttpResultModel;
import com.belvitec.innotechgamesdk.model.ITOrderModel;
import com.belvitec.innotechgamesdk.model.PayParamsModel;
import com.belvitec.innotechgamesdk.model.PayResultModel;
import com.belvitec.innotechgamesdk.subscribers.ProgressSubscriber;
import com.belvitec.innotechgamesdk.subscribers.SubscriberNextErrorListener;
import com.belvitec.innotechgamesdk.util.DialogUtils;
import com.belvitec.innotechgamesdk.util.L;
import com.belvitec.innotechgamesdk.util.ParamsUtils;
import com.belvitec.innotechgamesdk.util.Utils;

import java.util.HashMap;
import java.util.Map;

public class OceanPaymentDialog implements View.OnClickListener {
    /**
     * Retry counter for failed payment queries; it is static, so every instance shares it, and it
     * goes back to zero on any server response or when retries run out.
     */
    private static int paymentNumber = 0;
    private Context context;
    private Dialog dialog;
    private View rootView;
    private PayParamsModel payParamsModel;
    private IInnotechSDKPayListener payListener;

    private WebView webView;

    /**
     * Null until the order request returns code 200; initWeb and the JavaScript bridge both read
     * the order id from it.
     */
    private ITOrderModel orderModel;

    /**
     * The order request is sent during construction, before show() is called, so the caller only
     * needs to construct and then show.
     */
    public OceanPaymentDialog(Context context, PayParamsModel payParamsModel,
                              IInnotechSDKPayListener payListener) {
        this.context = context;
        this.payParamsModel = payParamsModel;
        this.payListener = payListener;

        init();
    }

    private void init() {
        rootView = LayoutInflater.from(context).inflate(R.layout.uh_dialog_ocean_payment, null);
        webView = (WebView) rootView.findViewById(R.id.webView);

        dialog = new Dialog(context, R.style.uh_dialog);
        dialog.setContentView(rootView);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        // Only the first back-key press asks for confirmation, and only its positive choice
        // dismisses the dialog. The listener returns true for every key, so no key event reaches
        // the dialog's default handling.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getRepeatCount() == 0) {
                    DialogUtils.showDialog(context,
                            "您确定要离开吗？",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    OceanPaymentDialog.this.dialog.dismiss();
                                }
                            },
                            context.getString(R.string.uh_cancel), false, false);
                }

                return true;
            }
        });

        // The window is sized to the real screen width and height so the payment page fills the
        // display.
        Window dialogWindow = this.dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        lp.width = Utils.getRealScreenWidth(context);
        lp.height = Utils.getRealScreenHeight(context);

        dialogWindow.setAttributes(lp);

        // This runs last, after the dialog and WebView exist, because a successful response calls
        // initWeb, which uses webView.
        createOrder();
    }

    /**
     * 向服务器端请求，创建订单
     */
    private void createOrder() {
        Map<String, String> mapParams = new HashMap<>();

        // The shared order model is serialized to JSON as one "common" field; user fields are then
        // added by ParamsUtils.setUserParams.
        mapParams.put("common", new Gson().toJson(CommonOrderModel.getInstance()));
        ParamsUtils.setUserParams(mapParams);

        if (!TextUtils.isEmpty(payParamsModel.getRoleName())) {
            mapParams.put("rolename", payParamsModel.getRoleName());
        }

        // Numeric values are turned into strings by concatenation, so for example a count of 3 is
        // sent as "3".
        mapParams.put("product_unit", payParamsModel.getProductUnit() + "");
        mapParams.put("product_count", payParamsModel.getProductCount() + "");
        mapParams.put("order_amount", payParamsModel.getAmount() + "");
        mapParams.put("order_currency", payParamsModel.getCurrency());
        mapParams.put("pay_type", "5");// 5:Ocean Payment
        mapParams.put("order_type", "1");
        mapParams.put("order_product_id", payParamsModel.getProductId());
        // 等于product_id
        mapParams.put("order_title", payParamsModel.getProductId());
        mapParams.put("order_goods", "");
        if (!TextUtils.isEmpty(payParamsModel.getCp_orderid())) {
            mapParams.put("cp_orderid", payParamsModel.getCp_orderid());
        }

        UserPaymentServiceImpl userPaymentServiceImpl = UserPaymentServiceImpl.getInstance();
        userPaymentServiceImpl.order(
                new ProgressSubscriber<>(new SubscriberNextErrorListener<HttpResultModel<ITOrderModel>>() {
                    @Override
                    public void onNext(HttpResultModel<ITOrderModel> data) {
                        // Code 200 stores the order and loads the page, and 10400 is passed
                        // through to the listener unchanged. Any other code is reported as 400002,
                        // and nothing is reported when the listener is null.
                        if (data.code == 200) {
                            orderModel = data.data;
                            initWeb();
                        } else if (data.code == 10400) {
                            if (payListener != null) {
                                L.e(context.getString(R.string.uh_invalidate_refresh_token));
                                payListener.onPay(data.code, context.getString(R.string.uh_invalidate_refresh_token),
                                        null);
                            }
                        } else {
                            if (payListener != null) {
                                L.e(context.getString(R.string.uh_error_create_order));
                                payListener.onPay(400002,
                                        context.getString(R.string.uh_error_create_order),
                                        null);
                            }
                        }
                    }

                    // A transport failure is reported exactly like an unexpected server code, as
                    // 400002 with the create-order error text.
                    @Override
                    public void onError() {
                        if (payListener != null) {
                            L.e(context.getString(R.string.uh_error_create_order));
                            payListener.onPay(400002,
                                    context.getString(R.string.uh_error_create_order),
                                    null);
                        }
                    }
                }, context), mapParams);
    }

    /**
     * Returns the underlying Dialog so the caller can dismiss it or attach its own listeners.
     */
    public Dialog show() {
        dialog.show();

        return this.dialog;
    }

    @Override
    public void onClick(View v) {
    }

    private void initWeb() {
        // When no user is logged in, no page is loaded and the listener is not called, so the
        // dialog stays blank.
        if (ConstantsValues.userModel != null) {

            StringBuffer oceanPaymentSubmitURL = new StringBuffer()
                    .append("https://api.payment-host.example/user/v1/");

            oceanPaymentSubmitURL.append("ocean-payment/show");

            Map<String, String> map = new HashMap<>();
            // The order id comes from the server response, while currency and amount repeat the
            // caller's values that were sent when the order was created.
            map.put("order_number", orderModel.getOrderid());
            map.put("order_currency", payParamsModel.getCurrency());
            map.put("order_amount", payParamsModel.getAmount() + "");

            // The billing name and email are built from the user's uid and username; for example,
            // uid "42" gives email "42@mail-host.example". Fields with no source are sent as
            // "N/A".
            map.put("billing_firstName", ConstantsValues.userModel.getUid());
            map.put("billing_lastName", ConstantsValues.userModel.getUsername());
            map.put("billing_email", ConstantsValues.userModel.getUid() + "@mail-host.example");
            map.put("billing_phone", "N/A");
            map.put("billing_country", "N/A");
            map.put("billing_city", "N/A");
            map.put("billing_address", "N/A");
            map.put("billing_zip", "N/A");

            // The map is encoded by ParamsUtils.buildPostUrlParam and sent as the body of a POST
            // to the payment page.
            webView.postUrl(oceanPaymentSubmitURL.toString(), ParamsUtils.buildPostUrlParam(map));

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    L.e(url);

                    return true;
                }
            });

            // The page script reaches the bridge under the name "OceanPaymentJS", for example by
            // calling OceanPaymentJS.onPayment().
            webView.addJavascriptInterface(new OceanPaymentJS(), "OceanPaymentJS");

            WebSettings ws = this.webView.getSettings();
            ws.setJavaScriptEnabled(true);
            ws.setDomStorageEnabled(true);
            ws.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            // The second setCacheMode call replaces the first, so the page is always fetched
            // without the cache.
            ws.setCacheMode(WebSettings.LOAD_NO_CACHE);

            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                }
            });
        }
    }

    /**
     * 向服务器端请求，查询支付结果
     */
    private void payment(final Map<String, String> params) {
        // The same params map is reused on every retry, so each attempt sends an identical
        // request.
        UserPaymentServiceImpl userPaymentServiceImpl = UserPaymentServiceImpl.getInstance();
        userPaymentServiceImpl.oceanPayment(
                new ProgressSubscriber<>(
                        new SubscriberNextErrorListener<HttpResultModel<PayResultModel>>() {
                            @Override
                            public void onNext(HttpResultModel<PayResultModel> data) {
                                // Any server response, even an error code, ends the retry
                                // sequence, so only transport failures are retried.
                                paymentNumber = 0;
                                if (data.code == 200) {
                                    PayResultModel payResultModel = data.data;

                                    if (payListener != null) {
                                        payListener.onPay(200, context.getString(R.string.uh_success_purchase),
                                                payResultModel);
                                    }
                                    L.e("Purchase successful.");
                                } else if (data.code == 10400) {
                                    if (payListener != null) {
                                        L.e(context.getString(R.string.uh_invalidate_refresh_token));
                                        payListener.onPay(data.code, context.getString(
                                                R.string.uh_invalidate_refresh_token),
                                                null);
                                    }
                                } else {
                                    if (payListener != null) {
                                        L.e(context.getString(R.string.uh_error_payment));
                                        payListener.onPay(400002,
                                                context.getString(R.string.uh_error_payment),
                                                null);
                                    }
                                }
                            }

                            @Override
                            public void onError() {
                                // The counter is checked before it is incremented, so retries
                                // continue while it is 0 through 3. Starting at 0, four retries
                                // follow the first request, which makes five requests in all, and
                                // the fifth failure reports 400002.
                                if (paymentNumber <= 3) {
                                    paymentNumber++;
                                    payment(params);
                                } else {
                                    paymentNumber = 0;
                                    if (payListener != null) {
                                        L.e(context.getString(R.string.uh_error_payment));
                                        payListener.onPay(400002,
                                                context.getString(R.string.uh_error_payment),
                                                null);
                                    }
                                }
                            }
                        },
                        context),
                params);
    }

    /**
     * A non-static inner class, so it reads the outer dialog's order, pay parameters and dialog
     * directly.
     */
    class OceanPaymentJS {
        @JavascriptInterface
        public void onPayment() {
            // If the order was never created, no result query is sent, but the dialog is still
            // dismissed below.
            if (orderModel != null) {
                Map<String, String> params = new HashMap<>();
                params.put("common",
                        new Gson().toJson(CommonExtraModel.getInstance()));
                ParamsUtils.setUserParams(params);

                if (payParamsModel != null && !TextUtils.isEmpty(payParamsModel.getRoleName())) {
                    params.put("rolename", payParamsModel.getRoleName());
                }

                params.put("orderid", orderModel.getOrderid());

                payment(params);
            }

            // The dialog closes as soon as the query is sent, so the caller learns the result only
            // through the pay listener.
            dialog.dismiss();
        }
    }
}
