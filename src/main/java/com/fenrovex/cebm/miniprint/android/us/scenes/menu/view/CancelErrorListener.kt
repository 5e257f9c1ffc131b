/*
 * Singleton dialog callback whose invoke ignores its Int argument and does nothing.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view

internal object CancelErrorListener: ((Int) -> Unit) {
    override fun invoke(p1: Int) {
    }
}
