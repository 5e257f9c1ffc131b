/*
 * Describes one row of the Stickers table for Room. The constructor carries the effect's catalog
 * data, while the row key and the extra query columns are declared in the class body.
 */
package com.fenrovex.cebm.miniprint.android.us.dataholder.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.SourceType
import java.util.Date

@Entity(tableName = "Stickers")
data class EffectEntity(
	@ColumnInfo(name = "id") var effectID: Int?,

	@ColumnInfo(name = "typeEffect") var effectType: Int?,

	var source: SourceType?,

	var effectName: String?,

	var priority: Int?,

	var createdDate: Date?,

	var downloadUrl: String?,

	var thumbnailUrl: String?,
	var version: Int?,
	var categoryID: Int?,
	var orientation: Int = FrameOrientation.VERTICAL.value,
	var translation: String? = "",
) {
	/**
	 * Declared outside the constructor, so data-class equals, hashCode and copy ignore it. Leaving
	 * it null on insert lets Room assign the next key.
	 */
	@PrimaryKey(autoGenerate = true) @ColumnInfo(name = "_id")
	var id: Long? = null

	// Columns the DAO's queries filter and sort by; nothing sets them, so each keeps its default.
	var orderNum: Int = 0
	var whatsNewVersion: Int = 0
	var emptyLayout: Boolean = false
	@ColumnInfo(name = "frame_group_effect") var frameGroupEffect: String? = null
	@ColumnInfo(name = "frame_effect_youtube") var frameEffectYoutube: Boolean = false
}
