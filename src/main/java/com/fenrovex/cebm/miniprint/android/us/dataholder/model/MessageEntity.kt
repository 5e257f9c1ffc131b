/*
 * Defines the Room row for an inbox message in the "message" table, where three properties are
 * stored under column names that differ from their property names.
 */
package com.fenrovex.cebm.miniprint.android.us.dataholder.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

/**
 * The names in ColumnInfo are the real column names, so renaming the Kotlin properties leaves the
 * schema unchanged, but editing those strings changes it.
 */
@Entity(tableName = "message")
data class MessageEntity(
  var messageID: Int?,
  var title: String?,
  var languageCode: String?,
  var detail: String?,
  var detailUrl: String?,
  var createdDate: Date?,
  @ColumnInfo(name = "isRead") var isReceived: Boolean?,
  var imageUrl: String?,
  var isDeleted: Boolean? = false,
  @ColumnInfo(name = "id") var lpMessageId: String = "",
  var category: String = "",
  var expiredDate: Date?,

  var learnMoreTitle: String = "",
  var detailContent: String = "",
  var callToActionTitle: String = "",
  @ColumnInfo(name = "bookMark") var isBookmarked: Boolean? = false,

  var learnMoreIcon: String = "",
  var callToActionIcon: String = "",
  var secondUrl: String = "",
  var secondButtonTitle: String = "",
  var secondButtonIcon: String = "",
) {
  /**
   * Declared in the class body, so it is left out of the data-class equals, hashCode and copy;
   * null lets Room generate the id on insert.
   */
  @PrimaryKey(autoGenerate = true)
  var idPrimaryKey: Int? = null

  // The DAO deletes and bookmarks only received inbox messages; a stored message has been received.
  var receive: Boolean = true
}
