/*
 * Maps setting choices to label strings: Off, minute timeouts such as 3min, date formats with Auto
 * as the default, and the ratios 2:2 and 2:3.
 */
package com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param

enum class CurrentValue(val value: String) {
    OFF("Off"),
    THREE_MIN("3min"),
    FIVE_MIN("5min"),
    TEN_MIN("10min"),
    DATE_FORMAT_DEFAULT_AUTO("Auto"),
    DATE_FORMAT_YEAR("YYYY/MM/DD"),
    DATE_FORMAT_MONTH("MM/DD/YYYY"),
    DATE_FORMAT_DAY("DD/MM/YYYY"),
    TWO_TWO("2:2"),
    TWO_THREE("2:3")
}
