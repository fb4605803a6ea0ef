package com.belvitec.innotechgamesdk.progress;

/**
 * Description: 进度弹框取消监听
 *
 * @ClassName ProgressCancelListener
 */
public interface ProgressCancelListener {
    /**
     * Called when the user cancels the progress dialog.
     */
    void onCancelProgress();
}
