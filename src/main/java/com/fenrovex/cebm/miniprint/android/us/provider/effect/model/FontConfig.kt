/*
 * Holds a font's id, shown name and resource name.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.effect.model

class FontConfig(
        val fontID: String,
        val displayName: String,
        val resourceName: String
)
