/*
 * Callback that splits payment creation success from order creation failure.
 */
package com.belvitec.innotechgamesdk.listeners;

public interface OnCreatePayListener {
    // 成功时返回 data的内容
    void onCreatePaySuccess(String data);

    // 失败时返回 message的内容
    void onCreateOrderFailed(String message);
}
