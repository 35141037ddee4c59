// Stands in for the obfuscated HTTP layer's string helper: c(s) is true for null or "".
package com.f.a.c.a;

public class c_2 {
    public static boolean c(String s) {
        return s == null || s.isEmpty();
    }
}
