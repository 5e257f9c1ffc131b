package com.fenrovex.cebm.miniprint.android.us.dataholder.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.EffectType

/**
 * effectType holds an EffectType's int code, defaulting to sticker; trailing text fields default
 * empty.
 */
@Entity(tableName = "categories")
data class StickerCategoryEntity(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "id") var categoryID: Int?,
    var name: String?,
    var thumbnailUrl: String?,
    var priority: Int?,
    var version: Int?,
    @ColumnInfo(name = "typeEffect") var effectType: Int = EffectType.STICKER.type,
    var translation: String? = "",
    @ColumnInfo(name = "country") var countries: String = "",
    var trademark: String = ""
) {
    // Columns the DAO's queries filter and sort by; nothing sets them. The DAO reads colour-sticker categories
    // as version 2 rows and the other categories as version 1 rows.
    var orderNum: Int = 0
    var whatsNewVersion: Int = 0
    var effectVersion: Int = if (effectType == EffectType.STICKER_COLOR.type) 2 else 1
}
