package com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity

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
}
