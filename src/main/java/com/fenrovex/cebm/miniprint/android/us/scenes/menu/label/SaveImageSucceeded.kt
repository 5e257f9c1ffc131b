/*
 * Label event for a successful image save, with an exit flag.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.label

data class SaveImageSucceeded(val isNeedExit: Boolean) : LabelEvent
