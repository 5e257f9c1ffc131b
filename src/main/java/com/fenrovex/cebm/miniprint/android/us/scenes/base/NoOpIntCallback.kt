/*
 * A result-code callback that accepts the value and does nothing.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.base

private object NoOpIntCallback : (Int) -> Unit {
    override fun invoke(x: Int) {}
}
