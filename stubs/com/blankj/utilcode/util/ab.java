// Stand-in for AndroidUtilCode's (Blankj) obfuscated screen helper: a() width, b() height in pixels.
package com.blankj.utilcode.util;

import android.app.ActivityThread;

public class ab {
    public static int a() {
        return ActivityThread.currentApplication().getResources().getDisplayMetrics().widthPixels;
    }

    public static int b() {
        return ActivityThread.currentApplication().getResources().getDisplayMetrics().heightPixels;
    }
}
