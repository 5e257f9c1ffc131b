/*
 * Same pairing as TextStickerConfig, but the FontDefault font is required.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting.model

import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.FontDefault

data class TextStickerConfigDefault(
    var font: FontDefault,
    var color: Int
)
