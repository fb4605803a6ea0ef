// Stand-in for the Naver login SDK: com.nhn.android.naverlogin.OAuthLoginHandler (a Handler told how a sign-in ended).
package com.nhn.android.naverlogin;

import android.os.Handler;
import android.os.Message;

public abstract class OAuthLoginHandler extends Handler {

    @Override
    public void handleMessage(Message msg) {
        run(msg.what == 1);
    }

    public abstract void run(boolean success);
}
