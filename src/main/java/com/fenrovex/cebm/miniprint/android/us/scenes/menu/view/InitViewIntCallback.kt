/*
 * A shared no-op (Int) -> Unit callback that ignores its argument.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view

internal object InitViewIntCallback : (Int) -> Unit {

    override fun invoke(it: Int) {
    }
}
