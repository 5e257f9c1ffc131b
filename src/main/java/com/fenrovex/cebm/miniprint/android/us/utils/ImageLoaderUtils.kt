/*
 * Checks by extension whether a file name is a supported image.
 */
package com.fenrovex.cebm.miniprint.android.us.utils

object ImageLoaderUtils {
    private val imageFormats = arrayListOf<String>(".jpg", ".jpeg", ".png", ".bmp", ".gif")

    fun isAcceptImage(nameImage: String): Boolean {
        // The text after the last dot is lowercased, so photo.JPG passes, and a name without a dot
        // fails.
        nameImage.split(".").takeIf { it.isNotEmpty() }?.last()?.lowercase()?.let {
            return "." in nameImage && imageFormats.any { format -> format == "." + it }
        }
        return false
    }
}
