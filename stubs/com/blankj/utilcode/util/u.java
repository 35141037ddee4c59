// Stand-in for AndroidUtilCode's (Blankj) obfuscated path helper: b() a download directory (created).
package com.blankj.utilcode.util;

import android.app.ActivityThread;

import java.io.File;

public class u {
    public static String b() {
        File dir = ActivityThread.currentApplication().getExternalFilesDir("Download");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
