/*
 * Turns upload progress reports into onProgress calls, which subclasses implement. sendMessage
 * posts each ProgressBean with code 0 to a ResponseHandler built on the main looper. handleMessage
 * unpacks messages with that code into bytes read, total length and the done flag.
 */
package com.belvitec.innotechgamesdk.download;

import android.os.Looper;
import android.os.Message;

public abstract class UploadProgressHandler extends ProgressHandler
{
    protected ProgressHandler.ResponseHandler mHandler;

    private final static int UPLOAD_PROGRESS = 0;

    public UploadProgressHandler()
    {
        mHandler = new ResponseHandler(this, Looper.getMainLooper());
    }

    @Override
    protected void sendMessage(ProgressBean progressBean)
    {
        mHandler.obtainMessage(UPLOAD_PROGRESS, progressBean).sendToTarget();
    }

    @Override
    protected void handleMessage(Message msg)
    {
        // Only code 0 is handled, so a message carrying the download code 1 is ignored here.
        switch (msg.what)
        {
            case UPLOAD_PROGRESS://上传
                ProgressBean progressBean = (ProgressBean) msg.obj;
                onProgress(progressBean.getBytesRead(), progressBean.getContentLength(), progressBean.isDone());
                break;
        }
    }
}
