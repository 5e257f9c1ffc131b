/*
 * Holds one printer setting as a mutable pair of name and value strings.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.model

data class PrinterSettingsViewData(var nameSetting: String, var valueSetting: String)
