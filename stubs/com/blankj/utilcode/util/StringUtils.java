// Stand-in for AndroidUtilCode's (Blankj) StringUtils: isTrimEmpty(s) null or blank.
package com.blankj.utilcode.util;

public class StringUtils {
    public static boolean isTrimEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
