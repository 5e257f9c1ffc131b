/*
 * No-op action callback; the private constructor leaves the companion instance as the only one.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view

class FormatSdCardFailCallback private constructor() : (Int) -> Unit {
    override fun invoke(action: Int) {
    }

    companion object {
        val instance = FormatSdCardFailCallback()
    }
}
