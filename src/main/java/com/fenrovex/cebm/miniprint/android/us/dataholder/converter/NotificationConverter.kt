package com.fenrovex.cebm.miniprint.android.us.dataholder.converter

import com.fenrovex.cebm.miniprint.android.us.dataholder.model.MessageEntity
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.model.NotificationViewData
import com.fenrovex.cebm.miniprint.android.us.utils.DateUtils
import java.util.Date

object NotificationConverter {
    /**
     * Nulls become placeholders: messageID -1, text fields empty, flags false. Campaign,
     * learn-more and action fields pass through unchanged and may stay null.
     */
    fun convertEntityToViewData(messageEntity: MessageEntity): NotificationViewData =
        with(messageEntity) {
            NotificationViewData(
                messageID = messageID ?: -1,
                title = title ?: "",
                languageCode = languageCode ?: "",
                detailContent = detail ?: "",
                positiveActionURL = detailUrl ?: "",
                publishDate = createdDate ?: Date(),
                isRead = isReceived ?: false,
                imageUrl = imageUrl ?: "",
                campaignId = lpMessageId,
                campaign = category,
                expiredDate = DateUtils.convertDateToString(expiredDate ?: Date()),
                learnMore = learnMoreTitle,
                learnMoreDetailContent = detailContent,
                positiveActionTitle = callToActionTitle,
                isBookmarked = isBookmarked ?: false,
                learnMoreUrl = learnMoreIcon,
                positiveActionIcon = callToActionIcon,
                secondActionUrl = secondUrl,
                secondActionTitle = secondButtonTitle,
                secondActionIcon = secondButtonIcon
            )
        }
}
