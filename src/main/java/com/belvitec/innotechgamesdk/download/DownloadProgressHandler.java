/*
 * Turns download progress reports into onProgress calls, which subclasses implement. sendMessage
 * wraps each ProgressBean in a message with code 1 and posts it to a ResponseHandler built on the
 * main looper. handleMessage unpacks messages with that code and passes on the bytes read, the
 * total length and the done flag.
 */
package com.belvitec.innotechgamesdk.download;

import android.os.Looper;
import android.os.Message;

public abstract class DownloadProgressHandler extends ProgressHandler
{
    protected ProgressHandler.ResponseHandler mHandler;

    private final static int DOWNLOAD_PROGRESS = 1;

    public DownloadProgressHandler()
    {
        mHandler = new ResponseHandler(this, Looper.getMainLooper());
    }

    @Override
    protected void sendMessage(ProgressBean progressBean)
    {
        mHandler.obtainMessage(DOWNLOAD_PROGRESS, progressBean).sendToTarget();
    }

    @Override
    protected void handleMessage(Message msg)
    {
        // Messages with any other code fall through the switch and are ignored.
        switch (msg.what)
        {
            case DOWNLOAD_PROGRESS://下载
                ProgressBean progressBean = (ProgressBean) msg.obj;
                onProgress(progressBean.getBytesRead(), progressBean.getContentLength(), progressBean.isDone());
                break;
        }
    }
}
