// Stand-in for AndroidUtilCode's (Blankj) obfuscated Gson helper: a() the shared Gson, a(Object) its JSON.
package com.blankj.utilcode.util;

import com.google.gson.Gson;

public class k {
    private static final Gson GSON = new Gson();

    public static Gson a() {
        return GSON;
    }

    public static String a(Object object) {
        return GSON.toJson(object);
    }
}
