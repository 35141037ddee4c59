// Stand-in for AndroidUtilCode's (Blankj) ScreenUtils: the screen's width and height in pixels.
package com.blankj.utilcode.util;

import android.app.ActivityThread;

public class ScreenUtils {
    /**
     * Display metrics may leave out the system bars, while the library reads the display's real
     * size.
     */
    public static int getScreenWidth() {
        return ActivityThread.currentApplication().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return ActivityThread.currentApplication().getResources().getDisplayMetrics().heightPixels;
    }
}
