/*
 * Receives the date tapped in a calendar view as a Long value.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.browser.listener

interface OnClickDateMaterialCalendarListener {
    fun onClickDateCalendarView(dateTime: Long)
}
