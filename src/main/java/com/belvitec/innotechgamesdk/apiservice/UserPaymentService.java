/*
 * Declares the payment HTTP API as form-encoded Retrofit POSTs whose Map entries become form
 * fields. order expects an ITOrderModel payload, the Google, MOL and ocean routes a
 * PayResultModel, and express an untyped result.
 */
package com.belvitec.innotechgamesdk.apiservice;

import com.belvitec.innotechgamesdk.model.HttpResultModel;
import com.belvitec.innotechgamesdk.model.ITOrderModel;
import com.belvitec.innotechgamesdk.model.PayResultModel;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface UserPaymentService {

    @FormUrlEncoded
    @POST("order")
    Observable<HttpResultModel<ITOrderModel>> order(@FieldMap Map<String, String> userInfo);

    @FormUrlEncoded
    @POST("payment/google")
    Observable<HttpResultModel<PayResultModel>> payment(@FieldMap Map<String, String> userInfo);

    @FormUrlEncoded
    @POST("payment/mol")
    Observable<HttpResultModel<PayResultModel>> molPayment(@FieldMap Map<String, String> userInfo);

    @FormUrlEncoded
    @POST("payment/express")
    Observable<HttpResultModel> express(@FieldMap Map<String, String> userInfo);

    /**
     * This path has its own prefix, unlike the other payment routes under payment/.
     */
    @FormUrlEncoded
    @POST("ocean-payment/payment")
    Observable<HttpResultModel<PayResultModel>> oceanPayment(@FieldMap Map<String, String> userInfo);

}
