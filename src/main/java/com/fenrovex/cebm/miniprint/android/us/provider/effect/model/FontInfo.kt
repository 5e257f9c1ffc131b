/*
 * Describes a selectable font, and looks up its typeface through FontTypeCached by resourceName on
 * every read instead of storing it.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.effect.model

import android.graphics.Typeface

import com.fenrovex.cebm.miniprint.android.us.utils.FontTypeCached

class FontInfo(
    var fontID: String? = null,
    var name: String,
    var resourceName: String,
    var displayName: String
) {
    val typeface: Typeface
        get() = FontTypeCached.getFontTypeCached(resourceName)
}
