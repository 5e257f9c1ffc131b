/*
 * File-name extensions, each with its leading dot.
 */
package com.fenrovex.cebm.miniprint.android.us.utils

object FileExtensionConstant {
    const val TTF = ".ttf"
    const val OTF = ".otf"
    const val PNG = ".png"
    const val JPGE = ".jpeg"
    const val ZIP = ".zip"
    const val WAV = ".wav"
}
