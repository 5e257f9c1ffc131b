/*
 * Callback for reporting the keyboard height together with an orientation value.
 */
package com.fenrovex.cebm.miniprint.android.us.userprofile

interface KeyboardHeightObserver {
    fun onKeyboardHeightChanged(height: Int, orientation: Int)
}
