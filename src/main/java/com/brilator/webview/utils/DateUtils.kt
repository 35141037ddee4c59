/*
 * Tells whether a timestamp falls on today by comparing the year and the day of year of two
 * Calendar instances in the default time zone.
 */
package com.brilator.webview.utils

import java.util.Calendar

object DateUtils {

    /**
     * 时间戳是否落在本地时区的今天。
     */
    @JvmStatic
    fun isToday(timeMs: Long): Boolean {
        val now = Calendar.getInstance()
        val then = Calendar.getInstance().apply { timeInMillis = timeMs }
        return now.get(Calendar.YEAR) == then.get(Calendar.YEAR) &&
            now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)
    }
}
