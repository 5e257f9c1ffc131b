/*
 * Adds a storage directory and an orientation to Material for items on device storage, and parcels
 * them after the base fields. The Parcel constructor reads directory and then orientation after
 * super(parcel), matching writeToParcel, so both sides must keep that order.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity

import android.os.Parcel
import android.os.Parcelable

class SDCardItem: Material, Parcelable {
    var directory = ""
    var orientation = -1 // Degree of picture rotation after taken

    /**
     * Unlike Material, parentId, thumbnail and url default to empty strings and createdDate
     * defaults to 0 rather than null. colorSticker is never passed, so it stays null.
     */
    constructor(socialType: Int = -1,
                fileType: Int = -1,
                socialId: String = "",
                name: String = "",
                parentId: String = "",
                thumbnail: String = "",
                url: String = "",
                createdTime: Long = 0,
                createdDate: Long = 0,
                folderType: Int = -1,
                directory: String = "", orientation: Int = -1
    ): super(socialType, fileType, socialId, name, parentId, thumbnail, url, createdTime, createdDate, folderType) {
        this.directory = directory
        this.orientation = orientation
    }

    fun getFullPath(): String {
        // Joins the two with a slash. For example, directory "/DCIM" and name "a.jpg" give
        // "/DCIM/a.jpg", and an empty directory gives "/a.jpg".
        return String.format("%s/%s", directory, name)
    }

    constructor(parcel: Parcel): super(parcel) {
        directory = parcel.readString() ?: ""
        orientation = parcel.readInt()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeString(directory)
        dest.writeInt(orientation)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR: Parcelable.Creator<SDCardItem> {
        override fun createFromParcel(source: Parcel): SDCardItem {
            return SDCardItem(source)
        }

        override fun newArray(size: Int): Array<SDCardItem?> {
            return arrayOfNulls(size)
        }
    }

}
