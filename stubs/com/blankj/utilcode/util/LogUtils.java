// Stand-in for AndroidUtilCode's (Blankj) LogUtils: d debug, i info, e error; first of several args is the tag.
package com.blankj.utilcode.util;

import android.util.Log;

public class LogUtils {
    public static void d(Object... args) {
        log(Log.DEBUG, args);
    }

    public static void i(Object... args) {
        log(Log.INFO, args);
    }

    public static void e(Object... args) {
        log(Log.ERROR, args);
    }

    /**
     * The first of several args is the tag here, while the library takes tags only through dTag
     * and the like.
     */
    private static void log(int priority, Object... args) {
        String tag = args.length > 1 ? String.valueOf(args[0]) : "Log";
        StringBuilder msg = new StringBuilder();
        for (int i = args.length > 1 ? 1 : 0; i < args.length; i++) {
            if (msg.length() > 0) msg.append(' ');
            msg.append(args[i]);
        }
        Log.println(priority, tag, msg.toString());
    }
}
