/*
 * Parses notification JSON into a flat list of message items, one per localized message, and maps
 * an item to a MessageEntity. convertFromJsonArray walks the array, passes each entry to the
 * private per-entry parser and joins the results in order. Every item built from one entry shares
 * that entry's id, send date and image URL, so the id alone does not identify an item.
 */
package com.fenrovex.cebm.miniprint.android.us.notification.model

import com.fenrovex.cebm.miniprint.android.us.dataholder.model.MessageEntity
import com.fenrovex.cebm.miniprint.android.us.utils.DateUtils
import com.fenrovex.cebm.miniprint.android.us.utils.getIntWithCheck
import com.fenrovex.cebm.miniprint.android.us.utils.getStringWithCheck
import org.json.JSONArray
import org.json.JSONObject
import java.util.Date

data class MessageItem(var messageID: Int,
                       var title: String,
                       var languageCode: String,
                       var detail: String?,
                       var detailUrl: String,
                       var createdDate: Date,
                       var imageUrl: String,
                       var isReceived: Boolean = false) {

    companion object {
        private const val ELEMENT_DESCRIPTION = "description"
        private const val ELEMENT_NOTIFICATION_MESSAGE = "notifi_messages"
        private const val ELEMENT_SEND_AT = "sent_at"
        private const val ELEMENT_TITLE = "title"
        private const val ELEMENT_ID = "id"
        private const val ELEMENT_OPTION_LINK = "option_link"
        private const val ELEMENT_LINK_IMAGE = "image_url"
        private const val ELEMENT_LANGUAGE_CODE = "language_code"

        // One notification entry expands to one item per localized message it carries
        private fun convertFromJsonObject(data: JSONObject): List<MessageItem> {
            val results = arrayListOf<MessageItem>()
            val id = data.getIntWithCheck(ELEMENT_ID)
            // getString throws a JSONException when sent_at is missing, which aborts the whole
            // array parse rather than skipping just this entry.
            val sendAt = data.getString(ELEMENT_SEND_AT)
            val createDate = DateUtils.convertStringToDate(sendAt)
            // When the date conversion returns null, the entry is dropped with all its languages,
            // so an entry carrying three messages adds zero items.
            if(createDate == null) return results
            val imageUrl = data.getStringWithCheck(ELEMENT_LINK_IMAGE)
            val array = data.getJSONArray(ELEMENT_NOTIFICATION_MESSAGE)
            for (i in 0 until array.length()) {
                val value = array.getJSONObject(i)
                val title = value.getStringWithCheck(ELEMENT_TITLE)
                val detail = value.getStringWithCheck(ELEMENT_DESCRIPTION)
                val linkUrl = value.getStringWithCheck(ELEMENT_OPTION_LINK)
                val languageCode = value.getStringWithCheck(ELEMENT_LANGUAGE_CODE)
                // isReceived keeps its default of false, so every freshly parsed item starts out
                // as not received.
                results.add(MessageItem(id, title, languageCode, detail, linkUrl, createDate, imageUrl))
            }

            return results
        }

        fun convertFromJsonArray(data: JSONArray): List<MessageItem> {
            val results = arrayListOf<MessageItem>()
            for (i in 0 until data.length()) {
                val value = data.getJSONObject(i)
                // addAll keeps entries in array order and each entry's languages in their own
                // order, so two entries with two languages each give four items.
                results.addAll(convertFromJsonObject(value))
            }
            return results
        }

        /**
         * The trailing arguments take null, empty strings, the current time and false for values
         * that MessageItem does not carry. isReceived is passed before imageUrl, which is the
         * reverse of the item's own field order.
         */
        fun convertToMessageEntity(messageItem: MessageItem): MessageEntity {
            return MessageEntity(messageItem.messageID,
                    messageItem.title,
                    messageItem.languageCode,
                    messageItem.detail,
                    messageItem.detailUrl,
                    messageItem.createdDate,
                    messageItem.isReceived,
                    messageItem.imageUrl,
                    null,
                    "",
                    "",
                    Date(),
                    "",
                    "",
                    "",
                    false)
        }
    }
}
