/*
 * Singleton no-argument callback; every invocation returns immediately, doing nothing.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting.view

object ShowMenuBarAction : () -> Unit {

    override fun invoke() {
    }
}
