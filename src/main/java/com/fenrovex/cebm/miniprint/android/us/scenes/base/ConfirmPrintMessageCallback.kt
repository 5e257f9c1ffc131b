/*
 * Wraps a result-code lambda as a function object and forwards each call unchanged.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.base

private class ConfirmPrintMessageCallback(
    private val callback: (resultCode: Int) -> Unit
) : (Int) -> Unit {
    override fun invoke(resultCode: Int) {
        callback.invoke(resultCode)
    }
}
