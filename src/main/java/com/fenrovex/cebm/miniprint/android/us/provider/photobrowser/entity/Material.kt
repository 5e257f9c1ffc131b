/*
 * Describes one photo-browser entry, either a folder or an image, from a social source or from
 * device storage, and passes it between Android components through a Parcel. The Parcel
 * constructor and writeToParcel must keep the same field order, and SDCardItem appends its own
 * fields after these. folderType is neither written nor read, so an entry rebuilt from a parcel
 * has a null folderType. Entries can also be built from a ThumbnailAdapter.ZoomableMaterial or
 * from copy().
 */
package com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity

import android.os.Parcel
import android.os.Parcelable

import com.fenrovex.cebm.miniprint.android.us.scenes.collage.adapter.ThumbnailAdapter

open class Material(val socialType: Int = -1, // Type of social network photo belongs to and type of device storage
                         val fileType: Int = -1, // Type of photo
                         var socialId: String = "", // IDs of folders and files
                         var name: String = "", // Folder and image name
                         var parentId: String? = null, // Contains parent folders Ids
                         var thumbnail: String? = null, // Thumbnail Image path
                         var url: String? = null, // Image Url. Especially for remote images.
                         var createdTime: Long = 0L,
                         var createdDate: Long? = null,
                         var folderType: Int? = null,
                         var colorSticker: String? = null): Parcelable {

    /**
     * Reads in the order writeToParcel writes: two ints, five strings, a long, a nullable Long,
     * then colorSticker. A null socialId or name becomes an empty string, and folderType is passed
     * as null because the parcel does not carry it.
     */
    constructor(source: Parcel): this(
        source.readInt(),
        source.readInt(),
        source.readString() ?: "",
        source.readString() ?: "",
        source.readString(),
        source.readString(),
        source.readString(),
        source.readLong(),
        source.readValue(Long::class.java.classLoader) as? Long,
        null,
        source.readString())

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(socialType)
        dest.writeInt(fileType)
        dest.writeString(socialId)
        dest.writeString(name)
        dest.writeString(parentId)
        dest.writeString(thumbnail)
        dest.writeString(url)
        dest.writeLong(createdTime)
        // writeValue lets a null createdDate travel as null, and readValue restores it; writeLong
        // could not carry null.
        dest.writeValue(createdDate)
        dest.writeString(colorSticker)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Builds a new Material from all eleven fields. Called on an SDCardItem, it still returns a
     * plain Material without directory or orientation.
     */
    fun copy(): Material {
        return Material(socialType, fileType, socialId,
            name, parentId, thumbnail,
            url, createdTime, createdDate,
            folderType, colorSticker)
    }

    /**
     * Acts as the Parcelable CREATOR and also holds the type constants.
     */
    companion object CREATOR: Parcelable.Creator<Material> {
        const val FILE_TYPE_FOLDER = 1
        const val FILE_TYPE_IMAGE = 2
        const val FOLDER_LOCAL = 4
        const val FOLDER_SDCARD = 5
        const val FILE_TYPE_PRECUT_STICKER = 7
        const val FOLDER_GOOGLE_PHOTO = 8
        const val FOLDER_FACEBOOK = 9
        const val FOLDER_INSTAGRAM = 10
        const val FOLDER_ONLINE = 11

        override fun createFromParcel(source: Parcel): Material = Material(source)
        override fun newArray(size: Int): Array<Material?> = arrayOfNulls(size)
    }

    /**
     * Copies every field of the ZoomableMaterial except colorSticker, which is left null.
     */
    constructor(zoomableMaterial: ThumbnailAdapter.ZoomableMaterial): this(
        zoomableMaterial.socialType,
        zoomableMaterial.fileType,
        zoomableMaterial.socialId,
        zoomableMaterial.name,
        zoomableMaterial.parentId,
        zoomableMaterial.thumbnail,
        zoomableMaterial.url,
        zoomableMaterial.createdTime,
        zoomableMaterial.createdDate,
        zoomableMaterial.folderType,
        null
    )
}
