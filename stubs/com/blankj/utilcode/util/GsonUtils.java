// Stand-in for AndroidUtilCode's (Blankj) GsonUtils.
package com.blankj.utilcode.util;

public class GsonUtils {
    public static String toJson(Object object) {
        return k.a(object);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return k.a().fromJson(json, type);
    }
}
