package com.fenrovex.cebm.miniprint.android.us.dataholder.model

import java.util.Date

data class ImageEntity(
	var thumbnailPath: String?,

	var actualPath: String?,

	var createdDate: Date?,
) {
	/**
	 * Kept out of the constructor, so equals, hashCode and copy skip it.
	 */
	var id: Long? = null
}
