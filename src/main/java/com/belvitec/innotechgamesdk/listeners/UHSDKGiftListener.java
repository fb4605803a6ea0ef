/*
 * Callback that passes a code, a message and a Facebook GameRequestDialog result.
 */
package com.belvitec.innotechgamesdk.listeners;

import com.facebook.share.widget.GameRequestDialog;

public interface UHSDKGiftListener {
    void onResult(int code, String message, GameRequestDialog.Result data);
}
