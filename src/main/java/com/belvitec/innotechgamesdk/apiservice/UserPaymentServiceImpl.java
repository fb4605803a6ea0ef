/*
 * Wraps each UserPaymentService call so callers pass a Subscriber and a form map. Each method
 * builds the Observable from the inherited userPaymentService field and hands it to the inherited
 * toSubscribe, returning nothing.
 */
package com.belvitec.innotechgamesdk.apiservice;

import com.belvitec.innotechgamesdk.model.HttpResultModel;
import com.belvitec.innotechgamesdk.model.ITOrderModel;
import com.belvitec.innotechgamesdk.model.PayResultModel;

import java.util.Map;

import rx.Observable;
import rx.Subscriber;

public class UserPaymentServiceImpl extends BaseService {

    /**
     * Set on the first getInstance call and kept for the rest of the process.
     */
    private static UserPaymentServiceImpl instance;

    public static UserPaymentServiceImpl getInstance() {
        if (instance == null) {
            instance = new UserPaymentServiceImpl();
        }
        return instance;
    }

    public void order(Subscriber<HttpResultModel<ITOrderModel>> subscriber, Map<String, String> body) {
        // The raw Observable type drops the generic payload type, so the match with the typed
        // Subscriber is not checked at compile time.
        Observable ob = userPaymentService.order(body);
        toSubscribe(ob, subscriber);
    }

    public void payment(Subscriber<HttpResultModel<PayResultModel>> subscriber, Map<String, String> body) {
        Observable ob = userPaymentService.payment(body);
        toSubscribe(ob, subscriber);
    }

    public void molPayment(Subscriber<HttpResultModel<PayResultModel>> subscriber, Map<String, String> body) {
        Observable ob = userPaymentService.molPayment(body);
        toSubscribe(ob, subscriber);
    }

    /**
     * Takes a raw Subscriber, since the express response carries no typed payload.
     */
    public void express(Subscriber subscriber, Map<String, String> body) {
        Observable ob = userPaymentService.express(body);
        toSubscribe(ob, subscriber);
    }

    public void oceanPayment(Subscriber<HttpResultModel<PayResultModel>> subscriber, Map<String, String> body) {
        Observable ob = userPaymentService.oceanPayment(body);
        toSubscribe(ob, subscriber);
    }

}
