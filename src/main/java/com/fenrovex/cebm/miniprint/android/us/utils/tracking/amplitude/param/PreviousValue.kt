/*
 * Holds the same ten constants and strings as CurrentValue; an entry added to one set has no
 * counterpart in the other unless added there too.
 */
package com.fenrovex.cebm.miniprint.android.us.utils.tracking.amplitude.param

enum class PreviousValue(val value: String) {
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
