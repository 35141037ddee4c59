// Stand-in for AndroidUtilCode's (Blankj) TimeUtils: isToday(ms) the time falls on today (local calendar).
package com.blankj.utilcode.util;

import java.util.Calendar;

public class TimeUtils {
    public static boolean isToday(long millis) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        return now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
    }
}
