package com.belvitec.innotechgamesdk.download;

/**
 * Receives the cumulative byte count so far, not per-chunk deltas, plus a completion flag.
 */
public interface ProgressListener {
    /**
     *
     * @param bytesWritten 当前已经写的字节数
     * @param contentLength 总长度
     * @param done 是否已经写完
     */
    void onProgress(long bytesWritten, long contentLength, boolean done);
}
