/*
 * Callback pair for a result and for an error reported without its cause.
 */
package com.belvitec.innotechgamesdk.subscribers;

public interface SubscriberNextErrorListener<T>{
    void onError();
    void onNext(T t);
}
