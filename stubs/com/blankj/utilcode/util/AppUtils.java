// Stand-in for AndroidUtilCode's (Blankj) AppUtils: isAppInstalled(pkg), isAppRunning(pkg) has a running process.
package com.blankj.utilcode.util;

import android.app.ActivityManager;
import android.app.ActivityThread;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.List;

public class AppUtils {
    public static boolean isAppInstalled(String pkg) {
        try {
            ActivityThread.currentApplication().getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isAppRunning(String pkg) {
        ActivityManager am = (ActivityManager) ActivityThread.currentApplication()
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) return false;
        for (ActivityManager.RunningAppProcessInfo p : processes) {
            if (p.processName.equals(pkg)) return true;
        }
        return false;
    }
}
