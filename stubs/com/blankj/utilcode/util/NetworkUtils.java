// Stand-in for AndroidUtilCode's (Blankj) NetworkUtils: a() connected.
package com.blankj.utilcode.util;

public class NetworkUtils {
    public static boolean a() {
        return s.a();
    }
}
