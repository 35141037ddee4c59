// Stand-in for the keep-alive service callback interface the app implements (KeepAliveListener).
package com.umeng.analytics.impl;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;

public interface MobListener {
    void onCreate(Service service);

    Notification getForeground();

    int getForegroundId();

    void onStartCommand(Service service, Intent intent, int flag, int startId);

    void onUserAction(String action);
}
