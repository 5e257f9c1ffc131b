/*
 * Holds one text layer's style settings. Gson fills it through the @SerializedName keys, and
 * Android passes it between components as a Parcelable. The parcel constructor and writeToParcel
 * must read and write the fields in the same order. That order starts with type and size, not with
 * the declaration order. Fields left out of the JSON keep their defaults: empty strings, zeros and
 * a null size.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.entities

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

// 레이아웃 설정 정보를 저장하는 엔티티 클래스
class LayoutConfigEntity() : Parcelable {
    @SerializedName("fontFace")
    var fontFace: String = ""             // 폰트 이름
    @SerializedName("color")
    var color: String = ""                // 폰트 색상
    @SerializedName("sample")
    var sample: String = ""              // 샘플 텍스트
    @SerializedName("type")
    var type: Int = 0                   // 레이아웃 타입
    @SerializedName("size")
    var size: LayoutConfigSizeEntity? = null                   // 사이즈 정보
    @SerializedName("align")
    var align: Int = 0                  // 정렬 방향
    @SerializedName("fontSize")
    var fontSize: Int = 0               // 폰트 크기
    @SerializedName("priority")
    var priority: Int = 0               // 우선순위
    @SerializedName("filterID")
    var filterID: Int = 0               // 필터 ID

    /**
     * Reads in exactly the order that writeToParcel writes. A new field must go at the same
     * position in both places.
     */
    constructor(parcel: Parcel) : this() {
        type = parcel.readInt()
        size = parcel.readParcelable(LayoutConfigSizeEntity::class.java.classLoader)
        align = parcel.readInt()
        // If readString returns null, toString turns it into the text "null" rather than the empty
        // default.
        fontFace = parcel.readString().toString()
        fontSize = parcel.readInt()
        color = parcel.readString().toString()
        sample = parcel.readString().toString()
        priority = parcel.readInt()
        filterID = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(type)
        parcel.writeParcelable(size, flags)
        parcel.writeInt(align)
        parcel.writeString(fontFace)
        parcel.writeInt(fontSize)
        parcel.writeString(color)
        parcel.writeString(sample)
        parcel.writeInt(priority)
        parcel.writeInt(filterID)
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR so that Android finds it as the static CREATOR field when it
     * unparcels the object.
     */
    companion object CREATOR : Parcelable.Creator<LayoutConfigEntity> {
        override fun createFromParcel(parcel: Parcel): LayoutConfigEntity {
            return LayoutConfigEntity(parcel)
        }

        override fun newArray(size: Int): Array<LayoutConfigEntity?> {
            return arrayOfNulls(size)
        }
    }
}
