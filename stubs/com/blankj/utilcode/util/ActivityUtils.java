// Stand-in for AndroidUtilCode's (Blankj) ActivityUtils: starts an intent, throwing when nothing handles it.
package com.blankj.utilcode.util;

import android.app.ActivityThread;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Intent;

public class ActivityUtils {
    /**
     * Throws when nothing resolves the intent, while the library logs it and returns false.
     */
    public static void startActivity(Intent intent) {
        Application app = ActivityThread.currentApplication();
        if (app.getPackageManager().resolveActivity(intent, 0) == null) {
            throw new ActivityNotFoundException("No activity for " + intent);
        }
        app.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
