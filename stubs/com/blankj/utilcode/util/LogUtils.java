// Stand-in for AndroidUtilCode's (Blankj) LogUtils: a(Object...) is a debug log.
package com.blankj.utilcode.util;

public class LogUtils {
    public static void a(Object... args) {
        q.a(args);
    }
}
