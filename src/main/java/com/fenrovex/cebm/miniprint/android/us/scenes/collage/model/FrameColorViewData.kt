/*
 * Holds four frame margins and builds them from a FrameColorEntity, from raw frame-setting bytes,
 * or from a Parcel. parseFrameData is the byte path. It returns the margins together with an RGB
 * colour, and the caller receives both as one Pair.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.collage.model

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.FrameColorEntity

@SuppressLint("ParcelCreator")
data class FrameColorViewData(
    var marginLeft: Float = 0f,
    var marginTop: Float = 0f,
    var marginRight: Float = 0f,
    var marginBottom: Float = 0f,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes left, top, right, bottom; CREATOR reads them back in this same order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeFloat(marginLeft)
            writeFloat(marginTop)
            writeFloat(marginRight)
            writeFloat(marginBottom)
        }
    }

    companion object {
        /**
         * Copies the four margins one to one and adds no scaling.
         */
        fun convertEntityToViewData(frameColorEntity: FrameColorEntity): FrameColorViewData = FrameColorViewData(
            marginLeft = frameColorEntity.marginLeft,
            marginTop = frameColorEntity.marginTop,
            marginRight = frameColorEntity.marginRight,
            marginBottom = frameColorEntity.marginBottom,
        )

        /**
         * Parse frame setting byte data. (unsigned)
         * @return Pair<FrameColorViewData, Int>  FrameColorViewData(int left, int top, int right, int bottom) Effect Color(RGB)
         */
        fun parseFrameData(data: ByteArray): Pair<FrameColorViewData, Int> {

            // frameColor RGB
            val color = Color.rgb(
                0x000000ff and (data[14].toInt()),
                0x000000ff and (data[15].toInt()),
                0x000000ff and (data[16].toInt())
            )

            // Bytes 14 to 16 hold the colour and bytes 17 to 20 hold the margins in top, bottom,
            // left, right order, so data must have at least 21 bytes or indexing throws. Masking
            // with 0xff turns each signed byte into 0..255; for example, byte -1 becomes 255.
            val top = 0x000000ff and (data[17].toInt())
            val bottom = 0x000000ff and (data[18].toInt())
            val left = 0x000000ff and (data[19].toInt())
            val right = 0x000000ff and (data[20].toInt())

            // The byte order top, bottom, left, right is remapped here onto the constructor's
            // left, top, right, bottom.
            return Pair(
                FrameColorViewData(
                    marginLeft = left.toFloat(),
                    marginTop = top.toFloat(),
                    marginRight = right.toFloat(),
                    marginBottom = bottom.toFloat()
                ), color
            )
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<FrameColorViewData> {
            override fun createFromParcel(parcel: Parcel): FrameColorViewData {
                return parcel.run {
                    FrameColorViewData(
                        marginLeft = readFloat(),
                        marginTop = readFloat(),
                        marginRight = readFloat(),
                        marginBottom = readFloat()
                    )
                }
            }

            override fun newArray(size: Int): Array<FrameColorViewData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
