/*
 * Holds the same geometry as the label's size entity, but position, size and rotation are non-null
 * Floats starting at 0f, and only the two pivots may be null. Gson fills the fields, writeToParcel
 * writes all seven values, and CREATOR builds a copy through the Parcel constructor.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.entities

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Position, pivot, size and rotation of one layer, read by Gson from the layer's "size" object.
 * Parcelled in declaration order; a missing pivot travels as null, a missing position, size or
 * rotation reads as 0.
 */
class LayoutConfigSizeEntity() : Parcelable {
    @SerializedName("x")
    var x: Float = 0f
    @SerializedName("y")
    var y: Float = 0f
    @SerializedName("pivotX")
    var pivotX: Float? = null
    @SerializedName("pivotY")
    var pivotY: Float? = null
    @SerializedName("width")
    var width: Float = 0f
    @SerializedName("height")
    var height: Float = 0f
    @SerializedName("rotate")
    var rotate: Float = 0f

    constructor(parcel: Parcel) : this() {
        // The casts to non-null Float hold because writeToParcel writes a real value in these
        // slots. Only the pivots are read as Float?, since they may have been written as null.
        x = parcel.readValue(Float::class.java.classLoader) as Float
        y = parcel.readValue(Float::class.java.classLoader) as Float
        pivotX = parcel.readValue(Float::class.java.classLoader) as Float?
        pivotY = parcel.readValue(Float::class.java.classLoader) as Float?
        width = parcel.readValue(Float::class.java.classLoader) as Float
        height = parcel.readValue(Float::class.java.classLoader) as Float
        rotate = parcel.readValue(Float::class.java.classLoader) as Float
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Seven values in this exact order. The Parcel constructor reads them back slot by slot,
        // so both lists must change together.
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
     * Named CREATOR so Android's unparcelling finds it. createFromParcel simply delegates to the
     * Parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<LayoutConfigSizeEntity> {
        override fun createFromParcel(parcel: Parcel): LayoutConfigSizeEntity {
            return LayoutConfigSizeEntity(parcel)
        }

        override fun newArray(size: Int): Array<LayoutConfigSizeEntity?> {
            return arrayOfNulls(size)
        }
    }
}
