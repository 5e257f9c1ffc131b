/*
 * Returns the image count itself for two to six images; any other count gives 0.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.collage

object CollageUtils {
    fun getTemplateFromImages(numberOfImages: Int): Int {
        return when (numberOfImages) {
            2 -> 2
            3 -> 3
            4 -> 4
            5 -> 5
            6 -> 6
            else -> 0
        }
    }
}
