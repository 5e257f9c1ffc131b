package com.fenrovex.cebm.miniprint.android.us.dataholder.model

import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.EffectType

/**
 * effectType holds an EffectType's int code, defaulting to sticker; trailing text fields default
 * empty.
 */
data class StickerCategoryEntity(
    var categoryID: Int?,
    var name: String?,
    var thumbnailUrl: String?,
    var priority: Int?,
    var version: Int?,
    var effectType: Int = EffectType.STICKER.type,
    var translation: String? = "",
    var countries: String = "",
    var trademark: String = ""
)
