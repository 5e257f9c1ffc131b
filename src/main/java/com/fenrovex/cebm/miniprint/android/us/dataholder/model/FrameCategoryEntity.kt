/*
 * Maps one row of the frameCategory table. effectType defaults to the frame type, so a category
 * built without it is stored as a frame category.
 */
package com.fenrovex.cebm.miniprint.android.us.dataholder.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.EffectType

@Entity(tableName = "frameCategory")
data class FrameCategoryEntity(
	@PrimaryKey(autoGenerate = true) @ColumnInfo(name = "id") var categoryID: Int?,

	var name: String?,

	var thumbnailUrl: String?,

	var priority: Int?,
	var version: Int?,
	@ColumnInfo(name = "typeEffect") var effectType: Int = EffectType.FRAME.type,
	var translation: String? = "",
	@ColumnInfo(name = "country") var countries: String = "",
	var trademark: String = "",
)
