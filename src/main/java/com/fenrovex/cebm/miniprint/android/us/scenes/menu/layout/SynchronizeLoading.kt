/*
 * Carries one loading flag as a kind of LayoutsEvent.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout

data class SynchronizeLoading(val isLoading: Boolean) : LayoutsEvent
