/*
 * Pairs an optional font with a colour for a text sticker.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting.model

import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.data.model.Font

data class TextStickerConfig(
    var font: Font? = null,
    var color: Int
)
