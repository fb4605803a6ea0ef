package com.belvitec.innotechgamesdk.subscribers;

public interface SubscriberNextErrorListener1<T>{
    void onError(Throwable e);
    void onNext(T t);
}
