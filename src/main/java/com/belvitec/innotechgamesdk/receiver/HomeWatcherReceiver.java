package com.belvitec.innotechgamesdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belvitec.innotechgamesdk.UHFloatActionController;
import com.belvitec.innotechgamesdk.util.L;

/**
 * Description:
 * 监听Home键和最近任务键，离开游戏时隐藏悬浮球(回到游戏时由onRestart重新显示)
 *
 * @ClassName HomeWatcherReceiver
 */
public class HomeWatcherReceiver extends BroadcastReceiver {
    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
    private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
            String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
            L.e("HomeWatcherReceiver reason: " + reason);
            if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason) || SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)) {
                UHFloatActionController.getInstance().hide();
            }
        }
    }
}
