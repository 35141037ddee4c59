// Stand-in for AndroidUtilCode's (Blankj) PathUtils: the app's external download directory (created).
package com.blankj.utilcode.util;

import android.app.ActivityThread;

import java.io.File;

public class PathUtils {
    /**
     * A null external dir throws here, while the library returns an empty string.
     */
    public static String getExternalAppDownloadPath() {
        File dir = ActivityThread.currentApplication().getExternalFilesDir("Download");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
