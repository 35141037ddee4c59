// Stand-in for the keep-alive service: runs the app's MobListener and, when it gives a
// notification, stays in the foreground with it.
package com.umeng.analytics.impl;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class KeepAliveService extends Service {
    static MobListener listener;

    public static void start(Context ctx, MobListener listener) {
        KeepAliveService.listener = listener;
        ctx.startService(new Intent(ctx, KeepAliveService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (listener != null) {
            listener.onCreate(this);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (listener != null) {
            listener.onStartCommand(this, intent, flags, startId);
            Notification notification = listener.getForeground();
            if (notification != null) {
                startForeground(listener.getForegroundId(), notification);
            }
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
