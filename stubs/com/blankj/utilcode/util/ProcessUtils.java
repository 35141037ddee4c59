// Stand-in for AndroidUtilCode's (Blankj) ProcessUtils: the current process name.
package com.blankj.utilcode.util;

import android.app.Application;

public class ProcessUtils {
    public static String getCurrentProcessName() {
        // Application.getProcessName needs API 28, while the library also works on older releases.
        return Application.getProcessName();
    }
}
