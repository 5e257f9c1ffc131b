package com.fenrovex.cebm.miniprint.android.us.dataholder.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.SourceType
import java.util.Date

@Entity(tableName = "Stickers")
data class EffectEntity(
	var effectID: Int?,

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
	 * Outside the constructor, so equals, hashCode, copy and toString ignore it; copies carry a
	 * null id.
	 */
	@PrimaryKey(autoGenerate = true)
	var id: Long? = null
}
