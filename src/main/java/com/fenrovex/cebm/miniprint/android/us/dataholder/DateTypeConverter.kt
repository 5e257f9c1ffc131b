package com.fenrovex.cebm.miniprint.android.us.dataholder

import androidx.room.TypeConverter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Lets Room store Date columns as UTC text, "yyyy-MM-dd HH:mm:ss.SSS", the form SQLite's date functions read and the
 * DAO's queries compare and sort (createdDate >= date('now','-60 day'), order by date(createdDate)).
 */
object DateTypeConverter {

    // Room converts on several threads and a SimpleDateFormat is not thread-safe, so each call makes its own.
    private fun format() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ROOT).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }

    @TypeConverter
    @JvmStatic
    fun toDate(date: String?): Date? {
        // Example: "1970-01-01 00:00:01.000" is one second after the epoch. A NULL column (max() of no rows) reads as null.
        return date?.let { format().parse(it) }
    }

    @TypeConverter
    @JvmStatic
    fun toText(date: Date): String {
        return format().format(date)
    }
}
