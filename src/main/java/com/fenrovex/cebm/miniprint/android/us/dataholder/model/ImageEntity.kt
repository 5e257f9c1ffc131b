/*
 * Stores one Images row holding two path strings and a date. The id declared in the body stays
 * null until Room generates it on insert.
 */
package com.fenrovex.cebm.miniprint.android.us.dataholder.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

@Entity(tableName = "Images")
data class ImageEntity(
	var thumbnailPath: String?,

	var actualPath: String?,

	var createdDate: Date?,
) {
	@PrimaryKey(autoGenerate = true)
	var id: Long? = null
}
