/*
 * A contract for popups that are shown through a FragmentManager and later closed.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view

import androidx.fragment.app.FragmentManager

interface ActionSheetView {
    fun show(manager: FragmentManager?)
    fun close()
}
