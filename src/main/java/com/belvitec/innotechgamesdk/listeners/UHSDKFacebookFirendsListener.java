/*
 * Callback that returns a result code, a message and string data.
 */
package com.belvitec.innotechgamesdk.listeners;

public interface UHSDKFacebookFirendsListener  {
    void onResult(int code, String message, String data);
}
