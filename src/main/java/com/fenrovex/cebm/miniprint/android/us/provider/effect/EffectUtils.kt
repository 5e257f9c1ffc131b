/*
 * Decides whether a URL's Expires query parameter, read as epoch seconds, lies in the past.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.effect

import android.net.UrlQuerySanitizer
import java.util.Calendar
import java.util.TimeZone

object EffectUtils {

    fun isEffectExpired(effectUrl: String?): Boolean {
        effectUrl?.let {
            val calendar: Calendar = Calendar.getInstance()
            calendar.timeZone = TimeZone.getTimeZone("UTC")
            val offset = calendar.timeInMillis
            val expires = UrlQuerySanitizer(it).getValue("Expires")
                expires?.let {
                    // Seconds are scaled to milliseconds before comparing, e.g. Expires=100
                    // becomes 100000 ms. A non-numeric value makes toLong throw.
                    return offset > expires.toLong() * 1000
                }
        }
        // A null URL or a URL with no Expires parameter counts as expired.
        return true
    }
}
