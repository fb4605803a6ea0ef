/*
 * An RxJava subscriber with no progress UI that only forwards events to the listener it was built
 * with. Each constructor sets at most one listener. Results go to either the plain next-listener
 * or the next/error listener. Errors have their message logged, then reach the next/error listener
 * without the Throwable. The progress-cancel callback unsubscribes it from its source.
 */
package com.belvitec.innotechgamesdk.subscribers;

import android.content.Context;
import android.text.TextUtils;

import com.belvitec.innotechgamesdk.progress.ProgressCancelListener;
import com.belvitec.innotechgamesdk.util.L;

import rx.Subscriber;

public class NoProgressSubscriber<T> extends Subscriber<T> implements ProgressCancelListener {

    private SubscriberOnNextListener mSubscriberOnNextListener;
    private SubscriberNextErrorListener nextErrorListener;
    private Context context;

    public NoProgressSubscriber(Context context) {
        this.context = context;
    }

    /**
     * 无加载提示
     */
    public NoProgressSubscriber(SubscriberOnNextListener mSubscriberOnNextListener, Context context) {
        this.mSubscriberOnNextListener = mSubscriberOnNextListener;
        this.context = context;
    }

    public NoProgressSubscriber(SubscriberNextErrorListener nextErrorListener, Context context) {
        this.nextErrorListener = nextErrorListener;
        this.context = context;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        // TextUtils.isEmpty covers both a null and an empty message, so only non-blank messages
        // are logged.
        if(!TextUtils.isEmpty(e.getMessage())){
            L.e("documentary_error",e.getMessage());
        }
        if (nextErrorListener != null) {
            nextErrorListener.onError();
        }




    }

    /**
     * 将onNext方法中的返回结果交给Activity或Fragment自己处理
     *
     * @param t 创建Subscriber时的泛型类型
     */
    @Override
    public void onNext(T t) {
        if (mSubscriberOnNextListener != null) {
            mSubscriberOnNextListener.onNext(t);
        }
        if (nextErrorListener != null) {
            nextErrorListener.onNext(t);
        }
    }


    @Override
    public void onCancelProgress() {
        // The guard makes repeated cancels harmless. Unsubscribing releases this subscriber's
        // subscription to the source.
        if (!this.isUnsubscribed()) {
            this.unsubscribe();
        }
    }
}
