/*
 * Runs one heartbeat each time the scheduled alarm fires, by calling InnotechMethod.heart and
 * handling its result. A successful result raises the shared counter
 * ConstantsValues.heartbeatsNumber, which AlarmService reads to pick the next delay. Unless the
 * token is reported invalid, the receiver starts AlarmService again, and that service arms the
 * next alarm, so the two classes form a repeating loop.
 */
package com.belvitec.innotechgamesdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belvitec.innotechgamesdk.apiservice.InnotechMethod;
import com.belvitec.innotechgamesdk.constants.ConstantsValues;
import com.belvitec.innotechgamesdk.constants.SDKCode;
import com.belvitec.innotechgamesdk.listeners.IInnotechSDKListener;
import com.belvitec.innotechgamesdk.service.AlarmService;
import com.belvitec.innotechgamesdk.util.L;

/**
 * Description:
 * 心跳广播接收器
 *
 * @ClassName AlarmReceiver
 */
public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
        InnotechMethod.heart(context, new IInnotechSDKListener() {
            @Override
            public void onResult(int code, String response) {
                if (code==SDKCode.SUCCESS){
                    L.e("receive heart,no."+ConstantsValues.heartbeatsNumber);
                    // Only successful heartbeats are counted, so failures leave the next delay
                    // unchanged.
                    ConstantsValues.heartbeatsNumber++;
                }
                //登录失效(10400)时停止心跳，其他失败照常设置下一次
                if (code!=SDKCode.INVALIDATE_TOKEN){
                    // Starting AlarmService is the only thing that re-arms the alarm, so skipping
                    // it ends the heartbeat loop.
                    Intent serviceIntent = new Intent(context, AlarmService.class);
                    context.startService(serviceIntent);
                }
            }
        });

    }
}
