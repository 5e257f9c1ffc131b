/*
 * Wraps a Date in a Calendar for the app's date-format locale and reads day of month, zero-based
 * month and year from it; hasData flags the day.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity

import com.fenrovex.cebm.miniprint.android.us.utils.LocaleHelper
import java.util.Calendar
import java.util.Date

class Day(
  date: Date,
  val hasData: Boolean = false
) {
  private val calendar: Calendar = Calendar.getInstance(LocaleHelper.dateFormatLocale)

  init {
    calendar.time = date
  }

  val day: Int
    get() = calendar.get(Calendar.DAY_OF_MONTH)

  val month: Int
    get() = calendar.get(Calendar.MONTH)

  val year: Int
    get() = calendar.get(Calendar.YEAR)

  val date: Date
    get() = calendar.time

  companion object {
    /**
     * The cell that DisplayMonths.getAt returns for blanks before day 1; its hasData is false.
     */
    val PLACEHOLDER = Day(Date(Long.MAX_VALUE))
  }
}
