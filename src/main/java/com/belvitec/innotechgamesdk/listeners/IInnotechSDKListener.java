/*
 * Callback that reports a result code with a text message.
 */
package com.belvitec.innotechgamesdk.listeners;

public interface IInnotechSDKListener {
    void onResult(int code, String message);
}
