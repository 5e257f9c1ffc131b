/*
 * Forwards each time value unchanged to the wrapped lambda, as a named function object.
 */
package com.fenrovex.cebm.miniprint.android.us.printer

internal class PrintingTimeLeftCallback(
    private val callback: (Long) -> Unit
) : (Long) -> Unit {
    override fun invoke(time: Long) {
        callback(time)
    }
}
