/*
 * Layouts-screen event with an exit flag and an optional callback that defaults to null.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout

data class SaveImageSucceeded(
    val isNeedExit: Boolean,
    val complete: (() -> Unit)? = null
) : LayoutsEvent
