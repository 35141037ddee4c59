// Stand-in for AndroidUtilCode's (Blankj) PermissionUtils: isGranted(perms) all are granted.
package com.blankj.utilcode.util;

import android.app.ActivityThread;
import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionUtils {
    public static boolean isGranted(String... permissions) {
        Context app = ActivityThread.currentApplication();
        for (String p : permissions) {
            if (app.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }
}
