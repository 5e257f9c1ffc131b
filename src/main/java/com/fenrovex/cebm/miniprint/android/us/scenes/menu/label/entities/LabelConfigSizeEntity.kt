/*
 * Carries one layer's geometry between screens. Gson fills the nullable fields from JSON,
 * writeToParcel puts them into a Parcel one after another, and CREATOR rebuilds a copy through the
 * Parcel constructor. Parcel entries carry no field names, so reads must follow writes slot by
 * slot.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.entities

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Position, pivot, size and rotation of one layer, read by Gson from the layer's "size" object.
 * Parcelled in declaration order; a missing value travels as null.
 */
class LabelConfigSizeEntity() : Parcelable {
    @SerializedName("x")
    var x: Float? = null
    @SerializedName("y")
    var y: Float? = null
    @SerializedName("pivotX")
    var pivotX: Float? = null
    @SerializedName("pivotY")
    var pivotY: Float? = null
    @SerializedName("width")
    var width: Float? = null
    @SerializedName("height")
    var height: Float? = null
    @SerializedName("rotate")
    var rotate: Float? = null

    constructor(parcel: Parcel) : this() {
        // readValue returns whatever writeValue tagged, either a boxed Float or null. Adding,
        // moving or removing a field must be mirrored in writeToParcel, or every later field reads
        // the wrong slot.
        x = parcel.readValue(Float::class.java.classLoader) as Float?
        y = parcel.readValue(Float::class.java.classLoader) as Float?
        pivotX = parcel.readValue(Float::class.java.classLoader) as Float?
        pivotY = parcel.readValue(Float::class.java.classLoader) as Float?
        width = parcel.readValue(Float::class.java.classLoader) as Float?
        height = parcel.readValue(Float::class.java.classLoader) as Float?
        rotate = parcel.readValue(Float::class.java.classLoader) as Float?
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeValue accepts null, so an absent field costs one tagged entry and keeps the slot
        // count at seven.
        parcel.writeValue(x)
        parcel.writeValue(y)
        parcel.writeValue(pivotX)
        parcel.writeValue(pivotY)
        parcel.writeValue(width)
        parcel.writeValue(height)
        parcel.writeValue(rotate)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds this companion through the name CREATOR when it unparcels the class. newArray
     * returns an array of nulls for typed array reads.
     */
    companion object CREATOR : Parcelable.Creator<LabelConfigSizeEntity> {
        override fun createFromParcel(parcel: Parcel): LabelConfigSizeEntity {
            return LabelConfigSizeEntity(parcel)
        }

        override fun newArray(size: Int): Array<LabelConfigSizeEntity?> {
            return arrayOfNulls(size)
        }
    }
}
