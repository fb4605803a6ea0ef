package com.belvitec.innotechgamesdk.download;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 进度回调：sendMessage在下载线程调用，经ResponseHandler转到指定线程执行handleMessage/onProgress
 */
public abstract class ProgressHandler {

    protected abstract void sendMessage(ProgressBean progressBean);

    protected abstract void handleMessage(Message message);

    protected abstract void onProgress(long progress, long total, boolean done);

    protected static class ResponseHandler extends Handler {

        private final ProgressHandler mProgressHandler;

        public ResponseHandler(ProgressHandler progressHandler, Looper looper) {
            super(looper);
            this.mProgressHandler = progressHandler;
        }

        @Override
        public void handleMessage(Message msg) {
            mProgressHandler.handleMessage(msg);
        }
    }
}
