/*
 * Back callback that is created disabled and, once enabled, consumes back presses with no action.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.shooting.view

import androidx.activity.OnBackPressedCallback

class StopBackPressedCallback : OnBackPressedCallback(false) {
    override fun handleOnBackPressed() {

    }
}
