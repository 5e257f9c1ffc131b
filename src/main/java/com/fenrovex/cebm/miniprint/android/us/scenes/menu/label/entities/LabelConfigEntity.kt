/*
 * Label text configuration, filled by Gson through the SerializedName keys and passed between
 * Android components as a Parcelable.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.entities

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class LabelConfigEntity() : Parcelable {
    
    @SerializedName("type")
    var type: Int = 0
    
    @SerializedName("size")
    var size: LabelConfigSizeEntity? = null
    
    @SerializedName("align")
    var align: Int = 0
    
    @SerializedName("fontFace")
    var fontFace: String = ""
    
    @SerializedName("fontSize")
    var fontSize: Int = 0
    
    @SerializedName("color")
    var color: String = ""
    
    @SerializedName("sample")
    var sample: String = ""
    
    @SerializedName("priority")
    var priority: Int = 0
    
    /**
     * Reads fields in exactly the order writeToParcel writes them, and reordering either side
     * would misalign every later field. readString().toString() turns a null string into the text
     * "null" rather than failing on the non-null property.
     */
    constructor(parcel: Parcel) : this() {
        type = parcel.readInt()
        size = parcel.readParcelable(LabelConfigSizeEntity::class.java.classLoader)
        align = parcel.readInt()
        fontFace = parcel.readString().toString()
        fontSize = parcel.readInt()
        color = parcel.readString().toString()
        sample = parcel.readString().toString()
        priority = parcel.readInt()
    }
    
    /**
     * CREATOR is the companion that the Parcelable framework looks up to rebuild instances from a
     * parcel.
     */
    companion object CREATOR : Parcelable.Creator<LabelConfigEntity> {
        override fun createFromParcel(parcel: Parcel): LabelConfigEntity {
            return LabelConfigEntity(parcel)
        }
        
        override fun newArray(size: Int): Array<LabelConfigEntity?> {
            return arrayOfNulls(size)
        }
    }
    
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(type)
        // size may be null; writeParcelable records the null and readParcelable returns it on the
        // read side.
        parcel.writeParcelable(size, flags)
        parcel.writeInt(align)
        parcel.writeString(fontFace)
        parcel.writeInt(fontSize)
        parcel.writeString(color)
        parcel.writeString(sample)
        parcel.writeInt(priority)
    }
    
    override fun describeContents(): Int {
        return 0
    }
}
