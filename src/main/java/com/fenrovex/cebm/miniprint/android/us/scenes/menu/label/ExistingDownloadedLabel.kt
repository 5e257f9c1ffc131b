/*
 * Label event carrying a single downloaded flag for listeners to read.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.label

data class ExistingDownloadedLabel(val downloaded: Boolean) : LabelEvent
