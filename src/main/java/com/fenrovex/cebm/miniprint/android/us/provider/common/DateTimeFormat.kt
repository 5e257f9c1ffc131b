/*
 * Pairs each date order's display label with its Java date pattern; DATE_FORMAT_DEFAULT_AUTO
 * carries the literal Default in both fields instead of a pattern.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.common

enum class DateTimeFormat(val value: String, val format: String) {
    DATE_FORMAT_DEFAULT_AUTO("Default", "Default"),
    DATE_FORMAT_YEAR("YYYY/MM/DD", "yyyy/MM/dd"),
    DATE_FORMAT_MONTH("MM/DD/YYYY", "MM/dd/yyyy"),
    DATE_FORMAT_DAY("DD/MM/YYYY", "dd/MM/yyyy")
}
