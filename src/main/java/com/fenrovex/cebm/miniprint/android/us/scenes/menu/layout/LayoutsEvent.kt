package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout

/**
 * One-off events of the layouts screen. Events are immutable.
 */
sealed interface LayoutsEvent
