/*
 * Turns material creation timestamps into Month objects that mark which days have data, and
 * expands a Month into a DisplayMonths grid of Day entries. compileList expects materials in
 * descending date order and builds months in one pass. If it throws, the error is logged and
 * compileListSlow rebuilds the result by grouping in a map and sorting. create positions a
 * Calendar at the first of the month, then reuses it for the day list and the leading-cell count.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.util

import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Day
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.DisplayMonths
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Month
import com.fenrovex.cebm.miniprint.android.us.utils.LocaleHelper
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.FirebaseHelper
import java.util.Calendar
import java.util.Locale
import kotlin.comparisons.reverseOrder

object CalendarDataBuilder {
    fun getDayOfWeekNames(locale: Locale): List<String> {
        val formatter = LocaleHelper.dayOfWeekFormatter
        val items = ArrayList<String>(NO_OF_WEEK_DAYS)
        val cal = Calendar.getInstance(locale)
        // Moves to the locale's first weekday in the current week, so names start there, such as
        // Monday for a Monday-start locale.
        cal.set(Calendar.DAY_OF_WEEK, cal.firstDayOfWeek)

        for (i in 0 until NO_OF_WEEK_DAYS) {
            items.add(formatter.format(cal.time))
            cal.add(Calendar.DATE, 1)
        }

        return items
    }

    private fun compileListSlow(calendar: Calendar, materialList: List<Material?>): List<Month> {
        // Keyed by year * 100 + month, emitted newest first
        val monthMap = HashMap<Int, Month>()
        for (material in materialList) {
            if (material?.createdDate == null) continue
            calendar.timeInMillis = material.createdDate!!
            val year = calendar[Calendar.YEAR]
            val month = calendar[Calendar.MONTH]
            val dayOfMonth = calendar[Calendar.DAY_OF_MONTH]
            // Months run 0 to 11, so the key orders by year then month; year 10, month 3 gives
            // 1003.
            val monthYearKey = year * 100 + month
            val monthInstance = monthMap.getOrPut(monthYearKey) {
                Month(year, month)
            }
            monthInstance.setHasData(dayOfMonth)
        }

        // Reverse key order puts the newest month first, matching the fast path's output.
        return monthMap.toSortedMap(reverseOrder()).values.toList()
    }

    fun compileList(calendar: Calendar, materialList: List<Material?>): List<Month> {
        try {
            val monthList = ArrayList<Month>()
            // The maximum-value sentinel makes the first dated material always start a new Month.
            var lastYear = Integer.MAX_VALUE
            var currentMonth: Month? = null

            for (material in materialList) {
                if (material?.createdDate == null) continue
                calendar.timeInMillis = material.createdDate!!
                val year = calendar[Calendar.YEAR]
                val month = calendar[Calendar.MONTH]
                val dayOfMonth = calendar[Calendar.DAY_OF_MONTH]

                val yearMonth = year * 100 + month

                // A newer month after an older one throws; the catch below drops the partial list
                // and falls back to the slow path.
                if (yearMonth > lastYear) {
                    throw IllegalStateException("List not sorted by descending order")
                } else if (yearMonth != lastYear) {
                    currentMonth = Month(year, month)
                    monthList.add(currentMonth)
                    lastYear = yearMonth
                }

                // Never null here, since the first dated material always creates a Month.
                currentMonth!!.setHasData(dayOfMonth)
            }

            return monthList
        } catch (e: Exception) {
            FirebaseHelper.log(e)
        }

        return compileListSlow(calendar, materialList)
    }

    fun create(month: Month, locale: Locale): DisplayMonths {
        val cal = Calendar.getInstance(locale)
        // Clearing first zeroes fields that set leaves alone, such as milliseconds, so the time is
        // exactly midnight on day 1.
        cal.clear()
        cal.set(month.year, month.month, 1, 0, 0, 0)

        val calendarItems = calculateCurrentMonth(cal, month)
        val previousMonthSize = calculateLastMonthSize(cal)

        return DisplayMonths(previousMonthSize, calendarItems)
    }

    private fun calculateCurrentMonth(calendar: Calendar, month: Month): ArrayList<Day> {
        val oldTime = calendar.timeInMillis
        val monthLength = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        val calendarItems = ArrayList<Day>(monthLength)

        for (i in 1..monthLength) {
            calendarItems.add(Day(calendar.time, month.hasData(i)))

            calendar.add(Calendar.DATE, 1)
        }

        // Restores day 1 so calculateLastMonthSize reads the month's first weekday.
        calendar.timeInMillis = oldTime

        return calendarItems
    }

    private fun calculateLastMonthSize(calendar: Calendar): Int {
        val startSun = calendar.firstDayOfWeek

        val startDay = calendar[Calendar.DAY_OF_WEEK]

        return if (startDay == startSun) {
            0
        } else {
            if (startDay > startSun) {
                startDay - startSun
            } else {
                // Week starting Monday (2) and month starting Sunday (1) gives 7 - (2 - 1) = 6
                // leading cells.
                NO_OF_WEEK_DAYS - (startSun - startDay)
            }
        }

    }

    const val NO_OF_WEEK_DAYS = 7
}
