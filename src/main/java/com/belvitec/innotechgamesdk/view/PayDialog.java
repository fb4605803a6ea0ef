/*
 * Shows a dialog for picking a payment method and runs the purchase flow that is chosen. A Google
 * Pay tap hands the payment parameters to InnotechSDK.googlePay. Either MOL tap first creates an
 * order on the server and stores the returned order in orderModel. It then opens MOLPayment with a
 * fresh reference ID, and after a successful payment result it reports the paymentId with that
 * order back to the server. Results reach the caller through payListener.onPay as a code and a
 * message, plus a PayResultModel only on success.
 */
package com.belvitec.innotechgamesdk.view;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.belvitec.innotechgamesdk.InnotechSDK;
import com.belvitec.innotechgamesdk.R;
import com.belvitec.innotechgamesdk.apiservice.UserPaymentServiceImpl;
import com.belvitec.innotechgamesdk.listeners.IInnotechSDKPayListener;
import com.belvitec.innotechgamesdk.model.CommonExtraModel;
import com.belvitec.innotechgamesdk.model.CommonOrderModel;
import com.belvitec.innotechgamesdk.model.HttpResultModel;
import com.belvitec.innotechgamesdk.model.ITOrderModel;
import com.belvitec.innotechgamesdk.model.MolResultModel;
import com.belvitec.innotechgamesdk.model.PayParamsModel;
import com.belvitec.innotechgamesdk.model.PayResultModel;
import com.belvitec.innotechgamesdk.subscribers.ProgressSubscriber;
import com.belvitec.innotechgamesdk.subscribers.SubscriberNextErrorListener;
import com.belvitec.innotechgamesdk.util.L;
import com.belvitec.innotechgamesdk.util.ParamsUtils;
import com.jalbenex.payment.MOLPayment;
import com.jalbenex.payment.PaymentListener;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PayDialog implements View.OnClickListener {
    private Context context;
    private PayParamsModel payParamsModel;
    private IInnotechSDKPayListener payListener;
    private View rootView, lineView;
    private Dialog dialog;
    private ImageView google_payView, walletView, pointCardView;
    private TextView tipView;
    /**
     * Holds the order from the last successful order call. Both MOL result paths read it, and a
     * null value sends them to the payment-error report instead of the server report.
     */
    private ITOrderModel orderModel;
    /**
     * The MOL secret key and application code are read from string resources in the constructor
     * and passed to each MOLPayment instance.
     */
    private String Secret_Key;
    private String Application_Code;
    /**
     * Starts false, and only setPointCard changes it.
     */
    private boolean hasPointCard;
    /**
     * Request codes for needPermission; the activity's onRequestPermissionsResult receives the
     * same code back.
     */
    private static final int MOLPAY_PERMISSIONS_REQUEST = 1001;
    private static final int MOLPAY_WITHOUT_AMOUNT_PERMISSIONS_REQUEST = 1002;
    private static final int MOLQUERY_PERMISSIONS_REQUEST = 1003;

    public PayDialog(Context context, PayParamsModel payParamsModel, IInnotechSDKPayListener payListener) {
        this.context = context;
        this.payParamsModel = payParamsModel;
        this.payListener = payListener;
        Secret_Key = context.getResources().getString(R.string.mol_secret_key);
        Application_Code = context.getResources().getString(R.string.mol_application_code);
        // init needs context to be set first, because it inflates the views that setPointCard and
        // onClick use later.
        init();
    }

    private void init() {
        rootView = LayoutInflater.from(context).inflate(R.layout.uh_dialog_pay, null);
        google_payView = rootView.findViewById(R.id.iv_google_pay);
        walletView = rootView.findViewById(R.id.iv_wallet);
        pointCardView = rootView.findViewById(R.id.iv_point_card);
        tipView = rootView.findViewById(R.id.tv_tip);
        lineView = rootView.findViewById(R.id.v_line);
        google_payView.setOnClickListener(this);
        walletView.setOnClickListener(this);
        pointCardView.setOnClickListener(this);
        // While the constructor runs, hasPointCard still holds its default false, so the
        // point-card button, divider and tip start hidden until setPointCard is called.
        if (hasPointCard) {
            pointCardView.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.VISIBLE);
            tipView.setVisibility(View.VISIBLE);
        } else {
            pointCardView.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
            tipView.setVisibility(View.GONE);
        }

        dialog = new Dialog(context, R.style.uh_dialog);
        dialog.setContentView(rootView);
        // A back press or an outside tap closes the dialog without any call to payListener.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        context.getResources().getDisplayMetrics();
        window.setAttributes(params);
    }

    public Dialog show() {
        dialog.show();
        return dialog;
    }

    @Override
    public void onClick(View v) {
        // Each branch starts its flow and dismisses the dialog at once. The MOL flows continue
        // asynchronously after dismissal and still use context.
        if (v.getId() == R.id.iv_google_pay) {
            // The listener is set before pay so that the Google Pay result reaches the same
            // caller.
            InnotechSDK.googlePay.setPayListener(payListener);
            InnotechSDK.googlePay.pay(payParamsModel);
            dialog.dismiss();
        } else if (v.getId() == R.id.iv_wallet) {
            onMOLPay();
            dialog.dismiss();
        } else if (v.getId() == R.id.iv_point_card) {
            createMOLPayWithOutAmountOrder();
            dialog.dismiss();
        }
    }

    /**
     * 创建订单后唤起支付
     */
    private void onMOLPay() {
        // The same reference ID goes to the server as channel_id and later to MOLPayment as
        // referenceId, which ties the order to the payment.
        String referenceId = makeReferenceId();
        Map<String, String> params = new HashMap<String, String>(16);
        // Order creation sends CommonOrderModel, while the payment report later sends
        // CommonExtraModel.
        params.put("common", new Gson().toJson(CommonOrderModel.getInstance()));
        ParamsUtils.setUserParams(params);
        if (!TextUtils.isEmpty(payParamsModel.getRoleName())) {
            params.put("rolename", payParamsModel.getRoleName());
        }
        // Numeric values are sent as strings by concatenating them with an empty string.
        params.put("product_unit", payParamsModel.getProductUnit() + "");
        params.put("product_count", payParamsModel.getProductCount() + "");
        params.put("order_amount", payParamsModel.getAmount() + "");
        params.put("order_currency", payParamsModel.getCurrency());
        // This fixed-amount flow sends pay_type 3, and the point-card flow sends 4.
        params.put("pay_type", "3");
        params.put("order_type", "1");
        params.put("order_product_id", payParamsModel.getProductId());
        params.put("channel_id", referenceId);
        params.put("order_title", payParamsModel.getProductId());
        params.put("order_goods", "");
        if (!TextUtils.isEmpty(payParamsModel.getCp_orderid())) {
            params.put("cp_orderid", payParamsModel.getCp_orderid());
        }
        // The payment opens only after the server confirms the order. Code 200 stores model.data
        // and calls molPay. Code 10400 is passed on with the refresh-token message. Any other
        // code, and onError, report 400002 with the order-creation error.
        UserPaymentServiceImpl.getInstance()
                .order(new ProgressSubscriber<HttpResultModel<ITOrderModel>>(new SubscriberNextErrorListener<HttpResultModel<ITOrderModel>>() {
                    @Override
                    public void onError() {
                        if (payListener != null) {
                            L.e(context.getString(R.string.uh_error_create_order));
                            payListener.onPay(400002, context.getString(R.string.uh_error_create_order), null);
                        }
                    }

                    @Override
                    public void onNext(HttpResultModel<ITOrderModel> model) {
                        if (model.code == 200) {
                            // orderModel must be set before molPay is called, because molPay's
                            // result handler reads it.
                            orderModel = model.data;
                            molPay(referenceId);
                        } else if (model.code == 10400) {
                            if (payListener != null) {
                                L.e(context.getString(R.string.uh_invalidate_refresh_token));
                                payListener.onPay(model.code, context.getString(R.string.uh_invalidate_refresh_token), null);
                            }
                        } else {
                            if (payListener != null) {
                                L.e(context.getString(R.string.uh_error_create_order));
                                payListener.onPay(400002, context.getString(R.string.uh_error_create_order), null);
                            }
                        }
                    }
                }, context), params);
    }

    private void molPay(String referenceId) {
        // A new MOLPayment is built for each payment from the resource key and code.
        MOLPayment MOLPay = new MOLPayment(context, Secret_Key, Application_Code);
        Bundle inBundle = new Bundle();
        inBundle.putString("referenceId", referenceId);
        // The amount is sent as a whole number of minor units. For example, 0.29 * 100 gives
        // 28.999999999999996 in double arithmetic; Math.round turns that into 29, where a cast
        // would give 28.
        inBundle.putLong("amount", Math.round(payParamsModel.getAmount() * 100));
        inBundle.putString("currencyCode", payParamsModel.getCurrency());
        inBundle.putString("customerId", payParamsModel.getProductId());
        // description is always present, and it is an empty string when the product has none.
        if (!TextUtils.isEmpty(payParamsModel.getProductDesc())) {
            inBundle.putString("description", payParamsModel.getProductDesc());
        } else {
            inBundle.putString("description", "");
        }
        try {
            MOLPay.pay(context, inBundle, new PaymentListener() {

                public void onBack(int statusCode, Bundle result) {
                    L.e(result.toString());
                    // Only the result A10000 counts as success. Any other value, including a
                    // missing result, reports 400002 with the payment error.
                    if ("A10000".equals(result.getString("result"))) {
                        final String paymentId = result.getString("paymentId");
                        final MolResultModel molResultModel = new MolResultModel();
                        molResultModel.setPaymentId(paymentId);
                        // A null orderModel at this point is logged and reported as a payment
                        // error, and no server report is sent.
                        if (orderModel != null) {
                            Map<String, String> params = new HashMap<String, String>(16);
                            // This is the same server report that molPayment builds: orderid ties
                            // it to the created order, and partner_orderid and receipt_mol_data
                            // both carry the MOL paymentId.
                            params.put("common", new Gson().toJson(CommonExtraModel.getInstance()));
                            ParamsUtils.setUserParams(params);
                            if (payParamsModel != null && !TextUtils.isEmpty(payParamsModel.getRoleName())) {
                                params.put("rolename", payParamsModel.getRoleName());
                            }
                            params.put("orderid", orderModel.getOrderid());
                            params.put("partner_orderid", paymentId);
                            params.put("receipt_mol_data", new Gson().toJson(molResultModel));
                            UserPaymentServiceImpl.getInstance()
                                    .molPayment(new ProgressSubscriber<HttpResultModel<PayResultModel>>(new SubscriberNextErrorListener<HttpResultModel<PayResultModel>>() {
                                        @Override
                                        public void onError() {
                                            if (payListener != null) {
                                                L.e(context.getString(R.string.uh_error_payment));
                                                payListener.onPay(400002, context.getString(R.string.uh_error_payment), null);
                                            }
                                        }

                                        @Override
                                        public void onNext(HttpResultModel<PayResultModel> response) {
                                            // On code 200 the server's PayResultModel gets the MOL
                                            // paymentId as partner_orderid before the listener
                                            // receives it with code 200.
                                            if (response.code == 200) {
                                                PayResultModel payResultModel = response.data;
                                                payResultModel.setPartner_orderid(paymentId);
                                                if (payListener != null) {
                                                    payListener.onPay(200, "购买成功！", payResultModel);
                                                }
                                                L.e("Purchase successful.");
                                            } else if (response.code == 10400) {
                                                if (payListener != null) {
                                                    L.e(context.getString(R.string.uh_invalidate_refresh_token));
                                                    payListener.onPay(response.code, context.getString(R.string.uh_invalidate_refresh_token), null);
                                                }
                                            } else {
                                                if (payListener != null) {
                                                    L.e(context.getString(R.string.uh_error_payment));
                                                    payListener.onPay(400002, context.getString(R.string.uh_error_payment), null);
                                                }
                                            }
                                        }
                                    }, context), params);
                        } else {
                            L.e("掉单了");
                            if (payListener != null) {
                                L.e(context.getString(R.string.uh_error_payment));
                                payListener.onPay(400002, context.getString(R.string.uh_error_payment), null);
                            }
                        }
                    } else {
                        if (payListener != null) {
                            L.e(context.getString(R.string.uh_error_payment));
                            payListener.onPay(400002, context.getString(R.string.uh_error_payment), null);
                        }
                    }
                }

            });
        } catch (Exception ex) {
            // A failure while starting the payment is logged here and not rethrown.
            L.e(ex.getMessage());
        }
    }

    /**
     * 不传参唤起支付
     */
    private void createMOLPayWithOutAmountOrder() {
        final String referenceId = makeReferenceId();
        Map<String, String> params = new HashMap<String, String>(16);
        params.put("common", new Gson().toJson(CommonOrderModel.getInstance()));
        ParamsUtils.setUserParams(params);
        if (!TextUtils.isEmpty(payParamsModel.getRoleName())) {
            params.put("rolename", payParamsModel.getRoleName());
        }
        // This flow sends fixed values instead of the product's: unit 1, count 0, amount -1,
        // currency USD and pay_type 4. The real sum comes back in the payment result.
        params.put("product_unit", "1");
        params.put("product_count", "0");
        params.put("order_amount", "-1");
        params.put("order_currency", "USD");
        params.put("pay_type", "4");
        params.put("order_type", "1");
        params.put("order_product_id", payParamsModel.getProductId());
        params.put("channel_id", referenceId);
        params.put("order_title", "mol points pay");
        params.put("order_goods", "");
        if (!TextUtils.isEmpty(payParamsModel.getCp_orderid())) {
            params.put("cp_orderid", payParamsModel.getCp_orderid());
        }
        // The result handling is the same as in onMOLPay's order call, except that success opens
        // onMOLPayWithOutAmount.
        UserPaymentServiceImpl.getInstance()
                .order(new ProgressSubscriber<HttpResultModel<ITOrderModel>>(new SubscriberNextErrorListener<HttpResultModel<ITOrderModel>>() {
                    @Override
                    public void onError() {
                        if (payListener != null) {
                            L.e(context.getString(R.string.uh_error_create_order));
                            payListener.onPay(400002, context.getString(R.string.uh_error_create_order), null);
                        }
                    }

                    @Override
                    public void onNext(HttpResultModel<ITOrderModel> model) {
                        if (model.code == 200) {
                            orderModel = model.data;
                            onMOLPayWithOutAmount(referenceId);
                        } else if (model.code == 10400) {
                            if (payListener != null) {
                                L.e(context.getString(R.string.uh_invalidate_refresh_token));
                                payListener.onPay(model.code, context.getString(R.string.uh_invalidate_refresh_token), null);
                            }
                        } else {
                            if (payListener != null) {
                                L.e(context.getString(R.string.uh_error_create_order));
                                payListener.onPay(400002, context.getString(R.string.uh_error_create_order), null);
                            }
                        }
                    }
                }, context), params);
    }

    private void onMOLPayWithOutAmount(String referenceId) {
        MOLPayment MOLPay = new MOLPayment(context, Secret_Key, Application_Code);
        // Unlike in molPay, this bundle carries no amount and no currency.
        Bundle inBundle = new Bundle();
        inBundle.putString("referenceId", referenceId);
        inBundle.putString("customerId", payParamsModel.getProductId());
        inBundle.putString("description", "corresponding Diamonds");
        try {
            MOLPay.pay(context, inBundle, new PaymentListener() {

                public void onBack(int statusCode, Bundle result) {
                    L.e(result.toString());
                    if ("A10000".equals(result.getString("result"))) {
                        final String paymentId = result.getString("paymentId");
                        // Integer division turns minor units into whole units and drops the
                        // remainder: 499 becomes 4.
                        long amount = result.getLong("amount") / 100;
                        String currencyCode = result.getString("currencyCode");
                        // Defaults to 0 when the result has no virtualCurrencyAmount.
                        double virtualCurrencyAmount = result.getDouble("virtualCurrencyAmount", 0);
                        BigDecimal bigDecimal = new BigDecimal(virtualCurrencyAmount);
                        // Scale 0 with ROUND_UP rounds any fraction away from zero: 12.2 becomes
                        // 13, while 12.0 stays 12.
                        BigDecimal setscale = bigDecimal.setScale(0, BigDecimal.ROUND_UP);
                        final MolResultModel molResultModel = new MolResultModel();
                        molResultModel.setPaymentId(paymentId);

                        // The server report needs only the paymentId, and it uses the orderModel
                        // stored by createMOLPayWithOutAmountOrder.
                        molPayment(paymentId, molResultModel);
                    } else {
                        if (payListener != null) {
                            L.e(context.getString(R.string.uh_error_payment));
                            payListener.onPay(400002, context.getString(R.string.uh_error_payment), null);
                        }
                    }
                }

            });
        } catch (Exception ex) {
            L.e(ex.getMessage());
        }
    }

    /**
     * 动态申请读取手机状态权限
     */
    private boolean needPermission(int requestCode) {
        // Returns true and starts a READ_PHONE_STATE request under the given code when the
        // permission is not granted, and false when it already is. The context must be an
        // Activity, or the cast throws ClassCastException.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.READ_PHONE_STATE},
                    requestCode);
            return true;
        }
        return false;
    }

    /**
     * 生成随机码
     */
    private String makeReferenceId() {
        // The UUID text has 32 hex digits and 4 hyphens. Removing the hyphens and upper-casing
        // gives RID plus 32 characters, 35 in total, and each call produces a new value.
        return "RID" + UUID.randomUUID().toString().replace("-", "").toUpperCase();
    }

    /**
     * Reports a successful MOL payment to the server against orderModel. It is called only after
     * the result A10000.
     */
    private void molPayment(String paymentId, MolResultModel molResultModel) {
        // Without a stored order there is nothing to report against, so this case goes to the
        // payment-error report instead.
        if (orderModel != null) {
            Map<String, String> params = new HashMap<String, String>(16);
            params.put("common", new Gson().toJson(CommonExtraModel.getInstance()));
            ParamsUtils.setUserParams(params);
            if (payParamsModel != null && !TextUtils.isEmpty(payParamsModel.getRoleName())) {
                params.put("rolename", payParamsModel.getRoleName());
            }
            params.put("orderid", orderModel.getOrderid());
            params.put("partner_orderid", paymentId);
            params.put("receipt_mol_data", new Gson().toJson(molResultModel));
            UserPaymentServiceImpl.getInstance()
                    .molPayment(new ProgressSubscriber<HttpResultModel<PayResultModel>>(new SubscriberNextErrorListener<HttpResultModel<PayResultModel>>() {
                        @Override
                        public void onError() {
                            if (payListener != null) {
                                L.e(context.getString(R.string.uh_error_payment));
                                payListener.onPay(400002, context.getString(R.string.uh_error_payment), null);
                            }
                        }

                        @Override
                        public void onNext(HttpResultModel<PayResultModel> response) {
                            // The code handling matches molPay's report: 200 passes on the
                            // PayResultModel with partner_orderid set, 10400 keeps its own code,
                            // and every other code becomes 400002.
                            if (response.code == 200) {
                                PayResultModel payResultModel = response.data;
                                payResultModel.setPartner_orderid(paymentId);
                                if (payListener != null) {
                                    payListener.onPay(200, "购买成功！", payResultModel);
                                }
                                L.e("Purchase successful.");
                            } else if (response.code == 10400) {
                                if (payListener != null) {
                                    L.e(context.getString(R.string.uh_invalidate_refresh_token));
                                    payListener.onPay(response.code, context.getString(R.string.uh_invalidate_refresh_token), null);
                                }
                            } else {
                                if (payListener != null) {
                                    L.e(context.getString(R.string.uh_error_payment));
                                    payListener.onPay(400002, context.getString(R.string.uh_error_payment), null);
                                }
                            }
                        }
                    }, context), params);
        } else {
            L.e("掉单了");
            if (payListener != null) {
                L.e(context.getString(R.string.uh_error_payment));
                payListener.onPay(400002, context.getString(R.string.uh_error_payment), null);
            }
        }
    }

    /**
     * 是否显示点卡充值
     */
    public PayDialog setPointCard(boolean hasPointCard) {
        // The views already exist from the constructor, so this can run before or after show(). It
        // returns this so calls can be chained.
        this.hasPointCard = hasPointCard;
        if (hasPointCard) {
            pointCardView.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.VISIBLE);
            tipView.setVisibility(View.VISIBLE);
        } else {
            pointCardView.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
            tipView.setVisibility(View.GONE);
        }
        return this;
    }

}
