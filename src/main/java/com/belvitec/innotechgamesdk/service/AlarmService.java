/*
 * Arms the next heartbeat alarm each time it is started, then stops itself, because it has no work
 * beyond scheduling. The alarm is a one-shot RTC_WAKEUP broadcast to AlarmReceiver, which starts
 * this service again after each heartbeat result. The delay grows with the shared success counter
 * ConstantsValues.heartbeatsNumber, so heartbeats become less frequent over time.
 */
package com.belvitec.innotechgamesdk.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.belvitec.innotechgamesdk.constants.ConstantsValues;
import com.belvitec.innotechgamesdk.receiver.AlarmReceiver;
import com.belvitec.innotechgamesdk.util.L;

/**
 * Description:
 * 心跳事件发送服务
 *
 * @ClassName AlarmService
 */
public class AlarmService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        // Not bindable; it is used only through startService.
        return null;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //在新线程中关闭服务
        new Thread(new Runnable() {
            @Override
            public void run() {
                stopSelf();   //关闭自己
            }
        }).start();

        //设置定时器
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        //设置调用哪个广播接收器来处理执行
        Intent receiverIntent = new Intent(this, AlarmReceiver.class);
        // The same request code and intent are used on every start, so the PendingIntent matches
        // the earlier one and the new alarm replaces any pending one instead of adding a second.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, receiverIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
        //设置下一次事件
        long triggerAtTime = System.currentTimeMillis();
        //5次前,一分钟一次;6-10次,三分钟一次;10次后,五分钟一次
        if (ConstantsValues.heartbeatsNumber<5){
            triggerAtTime =  triggerAtTime + 1 * 60 * 1000;
        }else if(ConstantsValues.heartbeatsNumber<10){
            triggerAtTime =  triggerAtTime + 3 * 60 * 1000;
        }else {
            triggerAtTime =  triggerAtTime + 5 * 60 * 1000;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { //4.4以上
            // setExact keeps the alarm on time from KitKat onward, where plain set may be batched
            // and delayed by the system.
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAtTime, pendingIntent);
        } else { //4.4以下
            alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtTime, pendingIntent);
        }
        L.e("send heart,no."+ConstantsValues.heartbeatsNumber);
        return super.onStartCommand(intent, flags, startId);
    }
}
