/*
 * Callback pair for a result and for an error carrying its Throwable.
 */
package com.belvitec.innotechgamesdk.subscribers;

public interface SubscriberNextThrowableListener<T>{
    void onError(Throwable e);
    void onNext(T t);
}
