/*
 * Supplies a service's MobListener callbacks: the foreground notification and its id come from
 * LuckyNotification. Each start command reports an "lb_keep" start event first, then reads
 * AppPrefs config. A non-positive aKept ends the call there. A non-positive aKeepNotification
 * instead schedules showKeepNotification two seconds later on Android O and newer. That call
 * checks the flag again and itself only reports an "lb_keep" notify event.
 */
package com.brilator.common.runtime;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.NotificationManagerCompat;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ProcessUtils;
import com.brilator.common.helper.EventReporter;
import com.brilator.common.helper.LuckyNotification;
import com.umeng.analytics.impl.MobListener;

import java.util.HashMap;
import java.util.Map;

public class KeepAliveListener implements MobListener{
    static String TAG = "SimpleListener";
    Context context;
    Handler handler;
    NotificationManagerCompat notificationManager;

    public KeepAliveListener(Context context){
        this.context = context;
        // The no-argument Handler binds to the Looper of the constructing thread, so the listener
        // must be created on a thread that has one.
        handler = new Handler();
        notificationManager = NotificationManagerCompat.from(context);
    }

    @Override
    public void onCreate(final Service service) {
        LogUtils.d(TAG, "SimpleListner.onCreate");
    }

    @Override
    public Notification getForeground() {
        LogUtils.d(TAG, "SimpleListner.getForeground");
        return LuckyNotification.buildNotification();
    }

    @Override
    public int getForegroundId() {
        LogUtils.d(TAG, "SimpleListner.getForegroundId");
        return LuckyNotification.getNotificationId();
    }

    /**
     * 服务启动时回调
     * @param service
     * @param intent
     * @param flag
     * @param startId
     */
    @Override
    public void onStartCommand(final Service service, Intent intent, int flag, int startId) {
        String processName = ProcessUtils.getCurrentProcessName();
        LogUtils.d(TAG, "SimpleListner.onStartCommand: " + processName);
        Map<String, String> eventMap = new HashMap<>();
        eventMap.put("action", "start");
        // Reported before the config checks, so a start is counted even when the feature is
        // disabled.
        EventReporter.reportEventWithParams(context, "lb_keep", eventMap);

        if (AppPrefs.getConfig().aKept <= 0) {
            LogUtils.d(TAG, "onStartCommand disabled, skip");
            return;
        }

        if (AppPrefs.getConfig().aKeepNotification <= 0) {
            LogUtils.d(TAG, "onStartCommand notification skip");
            Notification notification = getForeground();
            // The delayed call is scheduled only with a non-null service and notification and on
            // API 26 or newer. It is not scheduled otherwise.
            if (service != null && notification != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showKeepNotification(service);
                    }
                }, 2000);
            }
            return;
        }

        LogUtils.d(TAG, "onStartCommand notification show");
        showKeepNotification(service);
    }

    void showKeepNotification(Service service) {
        // Rechecked because the delayed path reaches here with the flag already non-positive; it
        // passes only if the config changed meanwhile.
        if (AppPrefs.getConfig().aKeepNotification <= 0) {
            return;
        }
        Map<String, String> eventMap = new HashMap<>();
        eventMap.put("action", "notify");
        EventReporter.reportEventWithParams(context, "lb_keep", eventMap);
    }

    @Override
    public void onUserAction(String action) {
        LogUtils.d(TAG,"onUserAction: " + action);
    }
}
