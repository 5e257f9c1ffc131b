package com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity

import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.util.CalendarDataBuilder
import com.fenrovex.cebm.miniprint.android.us.utils.LocaleHelper

class DisplayMonths(
  val startDayOfWeek: Int,
  private val currentMonth: ArrayList<Day>
) {
  /**
   * Ceiling of (leading blanks + days) / 7, e.g. start 3 with 31 days: (3 + 31 + 6) / 7 = 5 rows.
   */
  val rows: Int
    get() = (startDayOfWeek + currentMonth.size + 6) / 7

  /**
   * Null when position is outside the month.
   */
  operator fun get(position: Int): Day? = currentMonth.getOrNull(position)

  /**
   * The weekday names of the header row, from the locale's first weekday, as the month grid shows them.
   */
  val dayNames: List<String> by lazy { CalendarDataBuilder.getDayOfWeekNames(LocaleHelper.dateFormatLocale) }

  /**
   * Grid cells: the blanks before day 1, then the days.
   */
  val size: Int
    get() = startDayOfWeek + currentMonth.size

  /**
   * The day in grid cell position; a blank before day 1 reads as the placeholder.
   */
  fun getAt(position: Int): Day = get(position - startDayOfWeek) ?: Day.PLACEHOLDER

  fun isCurrentMonth(position: Int): Boolean = get(position - startDayOfWeek) != null
}
