package com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity

import java.util.ArrayList

/**
 * Holds the days displayed for one month.
 */
class DisplayMonth (
    /** The days of the month. */
    private val days: ArrayList<Day>
) {
    /** the retrieved size. */
    val size: Int = days.size

    /** Retrieving individual date data. */
    fun getAt(position: Int): Day {
        // Throws IndexOutOfBoundsException when position is outside 0 until size.
        return days[position]
    }

    /** Released array data. */
    fun clear() {
        // Clears the list passed to the constructor, so the caller's list is emptied too.
        return days.clear()
    }
}
