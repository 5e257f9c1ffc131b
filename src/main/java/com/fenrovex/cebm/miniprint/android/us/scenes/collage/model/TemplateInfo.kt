/*
 * Carries one collage template (folder, template id, photo count and the list of cells) between
 * Android components as a Parcelable. It also gives a copy that duplicates each cell. The Parcel
 * constructor and writeToParcel must keep the same field order.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.collage.model

import android.os.Parcel
import android.os.Parcelable

class TemplateInfo() : Parcelable {
    var mListTemplate: ArrayList<CollageSelectionViewData>? = arrayListOf()
    var mFolder: String? = null
    var mCollageTempID: Int? = null
    var mNumberOfPhotos: Int? = null

    @Suppress("UNCHECKED_CAST")
    constructor(parcel: Parcel) : this() {
        mFolder = parcel.readString()
        // writeValue stores null or an Int, so the safe cast yields null when null was written.
        mCollageTempID = parcel.readValue(Int::class.java.classLoader) as? Int
        mNumberOfPhotos = parcel.readValue(Int::class.java.classLoader) as? Int
        mListTemplate = parcel.readArrayList(CollageSelectionViewData::class.java.classLoader) as ArrayList<CollageSelectionViewData>?
    }
    /**
     * Builds a new list of cell copies, so edits to the copy's cells leave the source's cells
     * untouched. Each cell copy keeps only constructor values, so flips, renderer, id, changed
     * sides and scale mode reset to their defaults.
     */
    fun copy(): TemplateInfo {
        return TemplateInfo().also {
            it.mFolder = this.mFolder
            it.mCollageTempID = this.mCollageTempID
            it.mNumberOfPhotos = this.mNumberOfPhotos
            it.mListTemplate = this.mListTemplate?.map { src -> src.copy() }?.let { list -> ArrayList(list) }
        }
    }

    /**
     * Writes the folder, id, photo count, then the list; writeList parcels each cell through its
     * own writeToParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(mFolder)
        parcel.writeValue(mCollageTempID)
        parcel.writeValue(mNumberOfPhotos)
        parcel.writeList(mListTemplate)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TemplateInfo> {
        override fun createFromParcel(parcel: Parcel): TemplateInfo {
            return TemplateInfo(parcel)
        }

        override fun newArray(size: Int): Array<TemplateInfo?> {
            return arrayOfNulls(size)
        }
    }
}
