/*
 * Default font entry whose typeface is looked up by resourceName through FontTypeCached.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.effect.model

import android.graphics.Typeface

import com.fenrovex.cebm.miniprint.android.us.utils.FontTypeCached

data class FontDefault(
        var fontID: String? = null,

        var name: String,
        var resourceName: String,
        var displayName: String
) {
    /**
     * A null fontID gives null, while a non-numeric one makes toInt throw NumberFormatException.
     */
    fun getIdentifier(): Int? {
        return fontID?.toInt()
    }

    fun getTypeface(): Typeface? {
        return FontTypeCached.getFontTypeCached(this.resourceName)
    }
}
