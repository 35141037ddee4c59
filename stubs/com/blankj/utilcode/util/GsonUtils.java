// Stand-in for AndroidUtilCode's (Blankj) GsonUtils: getGson() the shared Gson, toJson(Object) its JSON, fromJson.
package com.blankj.utilcode.util;

import com.google.gson.Gson;

public class GsonUtils {
    private static final Gson GSON = new Gson();

    /**
     * A plain Gson here, while the library's default also serializes nulls and disables HTML
     * escaping.
     */
    public static Gson getGson() {
        return GSON;
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }
}
