/*
 * Carries an effect id and category through Android Parcels, writing and reading the two fields in
 * the same order. Public KEY constants give the two field names as strings.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.cloud.model

import android.os.Parcel
import android.os.Parcelable

data class EffectIDValueItem(
    val idEffect: Int? = 0,
    val categoryEffect: String? = ""
) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeValue keeps a null id distinct from 0, and the Parcel constructor must read the id
        // and then the category in this same order.
        parcel.writeValue(idEffect)
        parcel.writeString(categoryEffect)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<EffectIDValueItem> {
        override fun createFromParcel(parcel: Parcel): EffectIDValueItem {
            return EffectIDValueItem(parcel)
        }

        override fun newArray(size: Int): Array<EffectIDValueItem?> {
            return arrayOfNulls(size)
        }

        const val KEY_ID_EFFECT = "idEffect"
        const val KEY_CATEGORY_EFFECT = "categoryEffect"
    }
}
