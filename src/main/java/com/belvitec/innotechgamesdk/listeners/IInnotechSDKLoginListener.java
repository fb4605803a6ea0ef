/*
 * Callback that reports a login's code, message and LoginResultModel.
 */
package com.belvitec.innotechgamesdk.listeners;

import com.belvitec.innotechgamesdk.model.LoginResultModel;

public interface IInnotechSDKLoginListener {
    void onLogin(int code, String message, LoginResultModel loginResult);
}
