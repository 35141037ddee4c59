// Stand-in for AndroidUtilCode's (Blankj) obfuscated string helper: a(s) null or blank.
package com.blankj.utilcode.util;

public class ad {
    public static boolean a(String s) {
        return s == null || s.trim().isEmpty();
    }
}
