package com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.util

import java.util.Calendar

/**
 * Turns a time in epoch milliseconds into the start of its day in the default time zone; the
 * photo browser groups materials by that value.
 */
class StartOfDayConvertor {
    private val calendar = Calendar.getInstance()

    fun getTimeStartOfDay(timeInMillis: Long): Long {
        synchronized(calendar) {
            calendar.timeInMillis = timeInMillis
            calendar.set(Calendar.HOUR_OF_DAY, 0)
            calendar.set(Calendar.MINUTE, 0)
            calendar.set(Calendar.SECOND, 0)
            calendar.set(Calendar.MILLISECOND, 0)
            return calendar.timeInMillis
        }
    }
}
