package com.fenrovex.cebm.miniprint.android.us.utils

import java.util.Date
import java.util.TimeZone

object TimeUtils {

    /**
     * Unix time in whole seconds.
     */
    fun getTime(): Long = System.currentTimeMillis() / 1000

    /**
     * Includes daylight saving at the current instant. For example, UTC−12 gives 120 and UTC+9
     * gives 1380.
     */
    fun getTimezone(): Int {
        val ts = Date().time
        val inTimeZone = TimeZone.getDefault()

        //offset in milliseconds of the default timezone
        val inTzOffsetMs = inTimeZone.getOffset(ts)
        //convert to minutes
        val inTzOffset = inTzOffsetMs / 60000

        //add extra 14hr to make offset positive number
        return 14*60 + inTzOffset

    }

    fun convertTimestamp(timestamp: Long) : Date = Date(timestamp)
}
