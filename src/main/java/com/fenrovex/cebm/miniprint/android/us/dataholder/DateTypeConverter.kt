package com.fenrovex.cebm.miniprint.android.us.dataholder

import androidx.room.TypeConverter
import java.util.Date

/**
 * Lets Room store Date columns as epoch milliseconds.
 */
object DateTypeConverter {

    @TypeConverter
    @JvmStatic
    fun toDate(date: Long): Date {
        // Example: 1000L is one second after the epoch.
        return Date(date)
    }

    @TypeConverter
    @JvmStatic
    fun toLong(date: Date): Long {
        return date.time
    }
}
