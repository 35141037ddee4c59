// Stand-in for AndroidUtilCode's (Blankj) obfuscated network helper: a() connected, b() on Wi-Fi.
package com.blankj.utilcode.util;

import android.app.ActivityThread;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class s {
    public static boolean a() {
        NetworkInfo info = active();
        return info != null && info.isConnected();
    }

    public static boolean b() {
        NetworkInfo info = active();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo active() {
        Context app = ActivityThread.currentApplication();
        if (app == null) return null;
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
