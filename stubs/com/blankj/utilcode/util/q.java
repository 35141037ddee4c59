// Stand-in for AndroidUtilCode's (Blankj) obfuscated log helper: a debug, b info, c error; first of several args is the tag.
package com.blankj.utilcode.util;

import android.util.Log;

public class q {
    public static void a(Object... args) {
        log(Log.DEBUG, args);
    }

    public static void b(Object... args) {
        log(Log.INFO, args);
    }

    public static void c(Object... args) {
        log(Log.ERROR, args);
    }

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
