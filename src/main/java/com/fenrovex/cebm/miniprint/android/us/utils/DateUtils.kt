/*
 * Parses and formats date strings and reads the clock. The patterns default to DATE_FORMAT. Parse
 * failures are logged to Firebase and the debug log, and the methods then return null. The time
 * zone depends on the method: toDate and convertDateToString use the device zone, while
 * convertStringToDate and convertToUTCDateString use UTC.
 */
package com.fenrovex.cebm.miniprint.android.us.utils

import android.annotation.SuppressLint
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.FirebaseHelper
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

object DateUtils {

    const val DATE_FORMAT = "yyyy-MM-dd HH:mm:ss"
    const val DATE_FORMAT_INBOX_MESSAGE = "yyyy-MM-dd HH:mm:ss zz"
    const val DATE_FORMAT_INSTAGRAM = "yyyy-MM-dd'T'HH:mm:ssZ"
    private const val NOTIFICATION_DATE_FORMAT = "dd/MM/yyyy"
    private const val TIME_UTC = "UTC"

    /**
     * A null string returns null before any parsing, and the device's default time zone applies.
     */
    @SuppressLint("CheckResult")
    fun toDate(dateString: String?, formatDate: String = DATE_FORMAT): Date? {
        val formatter = SimpleDateFormat(formatDate, Locale.ROOT)
        if (dateString == null) {
            return null
        }

        return try {
            formatter.parse(dateString)
        } catch (e: Exception) {
            FirebaseHelper.log(e)
            DebugLog.e("error " + e.message)
            null
        }
    }

    /**
     * Returns whole seconds since the epoch, truncated, so 1,999 ms gives 1; getCurrentTimeSystem
     * returns milliseconds.
     */
    fun getCurrentTime(): Long {
        return TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())
    }

    fun getCurrentTimeSystem(): Long {
        return System.currentTimeMillis()
    }

    /**
     * The string is read as UTC wall time, so the same text gives a different instant than toDate
     * on a device outside UTC.
     */
    @SuppressLint("CheckResult")
    fun convertStringToDate(date: String, formatDate: String = DATE_FORMAT): Date? {
        var result: Date? = null

        try {
            val format = SimpleDateFormat(formatDate, Locale.ROOT)
            format.timeZone = TimeZone.getTimeZone(TIME_UTC)
            result = format.parse(date)
        } catch (e: Exception) {
            FirebaseHelper.log(e)
            DebugLog.e("error " + e.message)
        }

        return result
    }

    /**
     * No locale is passed, so the device's default locale formats the output.
     */
    @SuppressLint("SimpleDateFormat")
    fun convertToUTCDateString(date: Date): String {
        val format = SimpleDateFormat(DATE_FORMAT)
        format.timeZone = TimeZone.getTimeZone(TIME_UTC)
        return format.format(date)
    }

    @SuppressLint("SimpleDateFormat")
    fun convertDateToString(date: Date): String {
        val format = SimpleDateFormat(DATE_FORMAT, Locale.UK)
        val defaultTimeZoneId = TimeZone.getDefault().id
        format.timeZone = TimeZone.getTimeZone(defaultTimeZoneId)
        return format.format(date)
    }

    /**
     * Reads a DATE_FORMAT string and writes it back as day/month/year with the time dropped; an
     * unparseable string is not caught here and goes to the caller as declared.
     */
    @Throws(ParseException::class)
    @SuppressLint("SimpleDateFormat", "WeekBasedYear", "LongLogTag")
    fun convertToNotificationDateFormat(dateString: String): String {
        val format = SimpleDateFormat(DATE_FORMAT, Locale.UK)
        var date: Date? = null
        try {
            date = format.parse(dateString)
        } catch (e: android.net.ParseException) {
            DebugLog.e("error " + e.message)
        }

        return SimpleDateFormat(NOTIFICATION_DATE_FORMAT, Locale.UK).format(date ?: "")
    }
}
