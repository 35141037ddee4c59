// Stand-in for AndroidUtilCode's (Blankj) obfuscated process helper: b() the current process name.
package com.blankj.utilcode.util;

import android.app.Application;

public class x {
    public static String b() {
        return Application.getProcessName();
    }
}
