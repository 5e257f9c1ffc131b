/*
 * Label event carrying one loading flag for a synchronize step.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.label

data class SynchronizeLoading(val isLoading: Boolean) : LabelEvent
