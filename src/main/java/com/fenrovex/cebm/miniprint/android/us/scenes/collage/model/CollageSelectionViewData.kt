/*
 * Holds the position, size, material and config of one collage cell, and parcels them through a
 * matching writeToParcel and CREATOR pair. Only the constructor values travel through a Parcel.
 * The body fields (flips, display size, renderer, id, changed sides, click flag and scale mode)
 * come back at their defaults after a round trip. The same holds for the data class copy(), which
 * TemplateInfo.copy relies on.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.collage.model

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.views.GImageRenderer

@SuppressLint("ParcelCreator")
data class CollageSelectionViewData(
    var x: Float,
    var y: Float,
    var width: Float,
    var height: Float,
    var material: Material? = null,
    var config: Pair<Float, Pair<Float, Float>> = Pair(0f, Pair(0f, 0f))
) : Parcelable {
    var flipVertical = false
    var flipHorizontal = false
    var imageDisplayWidth = 0f
    var imageDisplayHeight = 0f
    var render: GImageRenderer? = null
    var id = -1
    var sideChange = mutableSetOf<SideFrame>()
    var isFirstTimeClick = true
    /**
     * Starts every new or unparcelled cell in COVER mode.
     */
    internal var currentScaleMode = CollageScaleMode.COVER

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order (x, y, width, height, material, config) must match the read order in
     * createFromParcel exactly, or every later value is misread.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeFloat(x)
            writeFloat(y)
            writeFloat(width)
            writeFloat(height)
            writeParcelable(material, flags)
            writeSerializable(config)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CollageSelectionViewData> {
            @Suppress("UNCHECKED_CAST")
            override fun createFromParcel(parcel: Parcel): CollageSelectionViewData {
                return parcel.run {
                    CollageSelectionViewData(
                        x = readFloat(),
                        y = readFloat(),
                        width = readFloat(),
                        height = readFloat(),
                        material = readParcelable(CollageSelectionViewData::class.java.classLoader),
                    ).also {
                        // The config is read after construction because it was written last, after
                        // the material; Kotlin's Pair is Serializable, so writeSerializable can
                        // carry it.
                        it.config= readSerializable() as Pair<Float, Pair<Float, Float>>
                    }
                }
            }

            override fun newArray(size: Int): Array<CollageSelectionViewData?> {
                return arrayOfNulls(size)
            }
        }
    }


    enum class SideFrame {
        NONE,
        TOP,
        LEFT,
        BOTTOM,
        RIGHT,
    }
}
