/*
 * Single callback that receives each result item from a subscriber.
 */
package com.belvitec.innotechgamesdk.subscribers;

public interface SubscriberOnNextListener<T> {
    void onNext(T t);
}
