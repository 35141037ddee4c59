// Stand-in for AndroidUtilCode's (Blankj) obfuscated time helper: a(ms) the time falls on today (local calendar).
package com.blankj.utilcode.util;

import java.util.Calendar;

public class ag {
    public static boolean a(long millis) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        return now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
    }
}
