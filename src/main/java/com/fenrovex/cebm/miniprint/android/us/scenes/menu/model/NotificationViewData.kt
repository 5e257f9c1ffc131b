/*
 * Holds one notification for the menu screens as a Parcelable so it can travel between Android
 * components, and maps it to a MessageEntity for storage. writeToParcel and the Parcel constructor
 * form a matched pair: writeToParcel writes the fields in a fixed order, and the constructor,
 * reached through CREATOR and Creator, reads them back in that same order. Booleans are stored as
 * 1 or 0 and the date as a Serializable.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.model

import android.os.Parcel
import android.os.Parcelable
import com.fenrovex.cebm.miniprint.android.us.dataholder.model.MessageEntity
import com.fenrovex.cebm.miniprint.android.us.utils.DateUtils
import java.util.Date

/**
 * Every field after isSelected has a default of an empty string or false, so callers can build an
 * instance from the first eight values alone.
 */
data class NotificationViewData(
    var messageId: Int,
    var title: String,
    var languageCode: String,
    var description: String,
    var url: String,
    var date: Date,
    var isReceived: Boolean,
    var imageUrl: String,
    var isSelected: Boolean = false,

    var lpMessageId: String = "",
    var category: String = "",
    var expiredDate: String = "",
    var learnMoreTitle: String = "",
    var detailContent: String = "",
    var callToActionTitle: String = "",
    var isBookmarked: Boolean = false,
    var learnMoreIcon: String = "",
    var callToActionIcon: String = "",

    var secondUrl: String = "",
    var secondButtonTitle: String = "",
    var secondButtonIcon: String = "",
): Parcelable {
    /**
     * Reads values in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field in one place but not the other shifts every later read onto the wrong value, or
     * throws at a cast or a !! check.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readSerializable() as Date,
        parcel.readInt() != 0,
        parcel.readString()!!,
        parcel.readInt() != 0,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt() != 0,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
    )

    /**
     * The three groups of writes mirror the three groups of constructor parameters. Each boolean
     * is written as 1 or 0 and restored with a != 0 check.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(messageId)
        parcel.writeString(title)
        parcel.writeString(languageCode)
        parcel.writeString(description)
        parcel.writeString(url)
        // A Date is not a primitive Parcel type, so it is written as a Serializable and cast back
        // to Date on read.
        parcel.writeSerializable(date)
        parcel.writeInt(if (isReceived) 1 else 0)
        parcel.writeString(imageUrl)
        parcel.writeInt(if (isSelected) 1 else 0)

        parcel.writeString(lpMessageId)
        parcel.writeString(category)
        parcel.writeString(expiredDate)
        parcel.writeString(learnMoreTitle)
        parcel.writeString(detailContent)
        parcel.writeString(callToActionTitle)
        parcel.writeInt(if (isBookmarked) 1 else 0)
        parcel.writeString(learnMoreIcon)
        parcel.writeString(callToActionIcon)

        parcel.writeString(secondUrl)
        parcel.writeString(secondButtonTitle)
        parcel.writeString(secondButtonIcon)
    }

    /**
     * Returns 0 because no special objects, such as file descriptors, are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<NotificationViewData> {
        override fun createFromParcel(parcel: Parcel): NotificationViewData {
            return NotificationViewData(parcel)
        }

        override fun newArray(size: Int): Array<NotificationViewData?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NotificationViewData> = Creator()

        /**
         * Renames fields for the entity: description becomes detail, url becomes detailUrl, and
         * date becomes createdDate. isSelected is not copied. An empty expiredDate, or one that
         * convertStringToDate returns null for, becomes the current time. For example, "" yields
         * the Date at the moment of the call.
         */
        fun convertToMessageEntity(notificationViewData: NotificationViewData): MessageEntity {
            return MessageEntity(
                messageID = notificationViewData.messageId,
                title = notificationViewData.title,
                languageCode = notificationViewData.languageCode,
                detail = notificationViewData.description,
                detailUrl = notificationViewData.url,
                createdDate = notificationViewData.date,
                isReceived = notificationViewData.isReceived,
                imageUrl = notificationViewData.imageUrl,
                lpMessageId = notificationViewData.lpMessageId,
                category = notificationViewData.category,
                expiredDate = if (notificationViewData.expiredDate != "") DateUtils.convertStringToDate(notificationViewData.expiredDate) ?: Date() else Date(),
                learnMoreTitle = notificationViewData.learnMoreTitle,
                detailContent = notificationViewData.detailContent,
                callToActionTitle = notificationViewData.callToActionTitle,
                isBookmarked = notificationViewData.isBookmarked,
                learnMoreIcon = notificationViewData.learnMoreIcon,
                callToActionIcon = notificationViewData.callToActionIcon,
                secondUrl = notificationViewData.secondUrl,
                secondButtonTitle = notificationViewData.secondButtonTitle,
                secondButtonIcon = notificationViewData.secondButtonIcon
            )
        }
    }
}
