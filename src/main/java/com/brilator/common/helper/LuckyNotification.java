/*
 * Builds the low-importance notification titled with the app name and the logo icon, creating its
 * channel first on Android 8 and later, where a builder needs a channel id.
 */
package com.brilator.common.helper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.brilator.core.R;

/**
 * The notification the keep-alive service shows while it runs in the foreground.
 */
public class LuckyNotification {
    static final String CHANNEL_ID = "keep_alive";
    /**
     * Fixed id returned by getNotificationId, so callers show and replace the same notification.
     */
    static final int NOTIFICATION_ID = 1001;

    public static Notification buildNotification() {
        Context context = AppContextProvider.getContext();
        String name = context.getString(R.string.app_name);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Runs on every build; creating a channel whose id already exists does not add a
            // second one.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        return builder.setSmallIcon(R.mipmap.logo).setContentTitle(name).build();
    }

    public static int getNotificationId() {
        return NOTIFICATION_ID;
    }
}
