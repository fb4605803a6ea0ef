/*
 * Runs the same progress-dialog flow as ProgressSubscriber, except that its error listener
 * receives the Throwable itself. onStart queues a show message to the ProgressDialogHandler.
 * onCompleted and onError queue a dismiss and drop the handler, so one instance shows its dialog
 * at most once. Results go to the next-listener or the throwable-aware listener, whichever the
 * constructor supplied. The handler gets this object as the callback through which it can trigger
 * onCancelProgress.
 */
package com.belvitec.innotechgamesdk.subscribers;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.belvitec.innotechgamesdk.progress.ProgressCancelListener;
import com.belvitec.innotechgamesdk.progress.ProgressDialogHandler;
import com.belvitec.innotechgamesdk.util.L;

import rx.Subscriber;

public class ProgressThrowableSubscriber<T> extends Subscriber<T> implements ProgressCancelListener {

    private SubscriberOnNextListener mSubscriberOnNextListener;
    private SubscriberNextThrowableListener nextErrorListener;
    private ProgressDialogHandler mProgressDialogHandler;

    private Context context;

    public ProgressThrowableSubscriber(Context context) {
        this.context = context;
        mProgressDialogHandler = new ProgressDialogHandler(context, this, false);
    }

    public ProgressThrowableSubscriber(SubscriberOnNextListener mSubscriberOnNextListener, Context context, String loading_tips) {
        this.mSubscriberOnNextListener = mSubscriberOnNextListener;
        this.context = context;
        mProgressDialogHandler = new ProgressDialogHandler(context, this, false);
        // The tips argument is passed straight to the handler; only the two constructors that take
        // it set a message.
        mProgressDialogHandler.setMessage(loading_tips);
    }

    /**
     * 无加载提示
     */
    public ProgressThrowableSubscriber(SubscriberOnNextListener mSubscriberOnNextListener, Context context) {
        this.mSubscriberOnNextListener = mSubscriberOnNextListener;
        this.context = context;
        mProgressDialogHandler = new ProgressDialogHandler(context, this, false);
    }


    public ProgressThrowableSubscriber(SubscriberNextThrowableListener nextErrorListener, Context context) {
        this.nextErrorListener = nextErrorListener;
        this.context = context;
        mProgressDialogHandler = new ProgressDialogHandler(context, this, false);
    }

    public ProgressThrowableSubscriber(SubscriberNextThrowableListener nextErrorListener, Context context, String loading_tips) {
        this.nextErrorListener = nextErrorListener;
        this.context = context;
        mProgressDialogHandler = new ProgressDialogHandler(context, this, false);
        mProgressDialogHandler.setMessage(loading_tips);
    }
    private void showProgressDialog() {
        if (mProgressDialogHandler != null) {
            mProgressDialogHandler.obtainMessage(ProgressDialogHandler.SHOW_PROGRESS_DIALOG).sendToTarget();
        }
    }

    private void dismissProgressDialog() {
        if (mProgressDialogHandler != null) {
            mProgressDialogHandler.obtainMessage(ProgressDialogHandler.DISMISS_PROGRESS_DIALOG).sendToTarget();
            // Nulling the handler turns later show or dismiss calls into no-ops.
            mProgressDialogHandler = null;
        }
    }

    /**
     * 显示Dialog
     */
    @Override
    public void onStart() {
        showProgressDialog();

    }

    /**
     * 完成，隐藏ProgressDialog
     */
    @Override
    public void onCompleted() {
        dismissProgressDialog();
        // The log tag is the same one ProgressSubscriber uses, so completions from both appear
        // under one tag.
        Log.i("ProgressSubscriber", "onCompleted");
    }

    /**
     * 隐藏ProgressDialog
     */
    @Override
    public void onError(Throwable e) {
        if(!TextUtils.isEmpty(e.getMessage())){
            L.e("documentary_error",e.getMessage());
        }
        if (nextErrorListener != null) {
            // Unlike the other two subscribers, the full Throwable reaches the listener after its
            // message is logged. The dialog is dismissed only after the listener returns.
            nextErrorListener.onError(e);
        }
        dismissProgressDialog();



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
            // Both listener fields are checked, but each constructor fills at most one, so a
            // result is delivered once.
            nextErrorListener.onNext(t);
        }
    }


    @Override
    public void onCancelProgress() {
        // Only the subscription is cancelled; no dismiss message is sent from here.
        if (!this.isUnsubscribed()) {
            this.unsubscribe();
        }
    }
}
