/*
 * Holds the multi-select screen state, where loading defaults to false.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.multiselect

data class MultiSelectState(
    val loading: Boolean = false
)
