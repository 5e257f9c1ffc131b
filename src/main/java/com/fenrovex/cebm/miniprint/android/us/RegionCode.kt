/*
 * Pairs each of the two regions with the lowercase string held in code.
 */
package com.fenrovex.cebm.miniprint.android.us

enum class RegionCode(val code: String) {
    JAPAN("japan"),
    CANADA("us_canada")
}
