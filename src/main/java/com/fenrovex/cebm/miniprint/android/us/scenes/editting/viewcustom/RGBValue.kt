/*
 * Holds mutable red, green and blue channel values, all starting at 0.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting.viewcustom

data class RGBValue(
    var red: Int = 0,
    var green: Int = 0,
    var blue: Int = 0
)
