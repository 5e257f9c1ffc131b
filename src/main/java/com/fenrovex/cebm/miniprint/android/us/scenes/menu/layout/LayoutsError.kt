package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout

/**
 * A failed layout request, with its error as text.
 */
data class LayoutsError(val error: String) : LayoutsEvent
