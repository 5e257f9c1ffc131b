/*
 * Maps a stored MessageEntity to the NotificationViewData shown in the menu. Nullable entity
 * fields that the view data needs are replaced with fixed defaults, and the rest pass through.
 */
package com.fenrovex.cebm.miniprint.android.us.dataholder.converter

import com.fenrovex.cebm.miniprint.android.us.dataholder.model.MessageEntity
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.model.NotificationViewData
import com.fenrovex.cebm.miniprint.android.us.utils.DateUtils
import java.util.Date

object NotificationConverter {
    fun convertEntityToViewData(messageEntity: MessageEntity): NotificationViewData =
        with(messageEntity) {
            NotificationViewData(
                messageId = messageID ?: -1,
                title = title ?: "",
                languageCode = languageCode ?: "",
                description = detail ?: "",
                url = detailUrl ?: "",
                date = createdDate ?: Date(),
                isReceived = isReceived ?: false,
                imageUrl = imageUrl ?: "",
                lpMessageId = lpMessageId,
                category = category,
                expiredDate = DateUtils.convertDateToString(expiredDate ?: Date()),
                learnMoreTitle = learnMoreTitle,
                detailContent = detailContent,
                callToActionTitle = callToActionTitle,
                isBookmarked = isBookmarked ?: false,
                learnMoreIcon = learnMoreIcon,
                callToActionIcon = callToActionIcon,
                secondUrl = secondUrl,
                secondButtonTitle = secondButtonTitle,
                secondButtonIcon = secondButtonIcon
            )
        }
}
