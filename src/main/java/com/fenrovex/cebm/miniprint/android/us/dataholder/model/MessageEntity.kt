package com.fenrovex.cebm.miniprint.android.us.dataholder.model

import java.util.Date

/**
 * Nullable fields without defaults must still be passed explicitly, even as null.
 */
data class MessageEntity(
  var messageID: Int?,
  var title: String?,
  var languageCode: String?,
  var detail: String?,
  var detailUrl: String?,
  var createdDate: Date?,
  var isReceived: Boolean?,
  var imageUrl: String?,
  var isDeleted: Boolean? = false,
  var lpMessageId: String = "",
  var category: String = "",
  var expiredDate: Date?,

  var learnMoreTitle: String = "",
  var detailContent: String = "",
  var callToActionTitle: String = "",
  var isBookmarked: Boolean? = false,

  var learnMoreIcon: String = "",
  var callToActionIcon: String = "",
  var secondUrl: String = "",
  var secondButtonTitle: String = "",
  var secondButtonIcon: String = "",
) {
  /**
   * Declared outside the constructor, so equals, hashCode, toString and copy ignore it, and a copy
   * starts with null.
   */
  var idPrimaryKey: Int? = null
}
