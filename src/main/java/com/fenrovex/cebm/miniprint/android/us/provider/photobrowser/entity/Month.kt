/*
 * Records which days of one calendar month have content and turns the month into an uppercase
 * short month-and-year label. Both setHasData and hasData take 1-based days.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity

import android.icu.text.DateFormat
import android.os.Build

import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.R

import java.text.DateFormatSymbols
import java.util.Calendar
import java.util.Locale

/**
 * A month in the calendar; providing information about whether or not it has content.
 */
class Month(val year: Int, val month: Int) {
    /**
     * Index 0 is day 1, so day 31 is index 30.
     */
    private val hasData = BooleanArray(31)

    fun setHasData(dayOfMonth: Int) {
        if (1 > dayOfMonth || dayOfMonth >= 32) {
            throw IllegalArgumentException("Unexpected day of month")
        }

        hasData[dayOfMonth - 1] = true
    }

    // Checks if the day has data.
    fun hasData(dayOfMonth: Int): Boolean {
        // There is no range check here, so day 0 or day 32 ends in an
        // ArrayIndexOutOfBoundsException.
        return hasData[dayOfMonth - 1]
    }

    fun formatMonth(calendar: Calendar, locale: Locale): String {
        // This changes the caller's calendar. month is 0-based as in Calendar, so 0 means January
        // and also selects shortMonths[0].
        calendar.clear()
        // day param doesn't matter; always override to 15
        calendar.set(year, month, 15)
        // On API 24 and up, the ICU year-and-abbreviated-month skeleton is used for the locale.
        // Older versions fill a string resource with the short month name and the year.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return DateFormat.getPatternInstance(DateFormat.YEAR_ABBR_MONTH, locale)
                    .format(calendar.time)
                    .uppercase(locale)
        } else {
            return String.format(
                Locale.US, PhotoPrinterApplication.getInstance().resources.getString(R.string.photo_browser_calendar_month),
                DateFormatSymbols(locale).shortMonths[month].uppercase(Locale.US), year)
        }
    }
}
