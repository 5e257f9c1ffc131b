/*
 * Holds the metadata and local paths of one downloadable font, and builds a Typeface from the
 * downloaded file, with a cached fallback face when loading fails.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.data.model

import android.graphics.Typeface

import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog
import com.fenrovex.cebm.miniprint.android.us.utils.FontTypeCached

data class Font(
    val id: Int,
    val name: String,
    val description: String,
    val priority: Int,
    val version: Int,
    val region: String,
    val fontFile: String,
    val thumbnail: String,
    val thumbnailPath: String? = null,
    var downloadUrl: String,
    val downloadPath: String? = null) {

    fun getIdentifier(): Int = id

    fun getTypeface(): Typeface? {
        return try {
            Typeface.createFromFile(downloadPath)
        } catch (ex: RuntimeException) {
            DebugLog.e(ex.toString())
            FontTypeCached.getFontTypeCached("DidactGothic-Regular.ttf")
        }
    }
}
