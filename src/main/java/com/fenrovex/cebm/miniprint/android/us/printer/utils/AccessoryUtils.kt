/*
 * Turns an image file name of the form type_sequence.extension into the two-byte image identifier
 * that is compared with received bytes, and checks whether the system shows a navigation bar.
 * setImageInfoRequest splits the name and writes the sequence number as a binary string with the
 * private converter. It cuts that string into a high and a low byte and sets the top bit of the
 * high byte when the type's third character marks an effect type. compareTwoByteArray reuses it to
 * match a name against a byte array.
 */
package com.fenrovex.cebm.miniprint.android.us.printer.utils

import android.content.res.Resources
import kotlin.math.pow

object AccessoryUtils {
    private const val EMPTY_VALUE  = ""
    private const val SUFFIX_EFFECT_TYPE = "E"
    private const val BYTE_DEFAULT_VALUE = 0

    /**
     * Builds digits least significant first by recursion, then reverses them: 6 appends "0", "1",
     * "1" to give "011", reversed to "110". Zero or negative input yields an empty string.
     */
    private fun convertDecimalToBinary(decimalNumber: Int, binaryString: String = EMPTY_VALUE): String {
        return if (decimalNumber > 0) {
            convertDecimalToBinary(decimalNumber / 2, binaryString + decimalNumber % 2)
        } else {
            binaryString.reversed()
        }
    }

    /**
     * Weights each digit by its power of two counted from the right, so "110" gives 6, and an
     * empty string gives 0.
     */
    private fun convertBinaryToDecimal(binaryNumber: String): Int {
        var num = 0
        binaryNumber.reversed().forEachIndexed { index, c ->
            run {
                val s = c.toString()
                val rs: Int = s.toInt() * (2.0.pow(index)).toInt()
                num += rs
            }
        }
        return num
    }

    fun setImageInfoRequest(fileName: String): ByteArray {
        // file name is like: <type>_<sequence number>.<extension>
        var imageId: String
        var imageType: String
        var imageSeqNum: String
        // remove extension
        fileName.run {
            imageId = substringBeforeLast(".", "")
            imageType = imageId.substringBeforeLast("_","")
            imageSeqNum = imageId.substringAfterLast("_","")
        }
        // check imageId
        if (imageId == "" || imageType == "" || imageSeqNum == "") {
            return byteArrayOf(BYTE_DEFAULT_VALUE.toByte(), BYTE_DEFAULT_VALUE.toByte())
        }
        // check image type
        // pad so that the low byte always has 8 bits
        val binarySequenceNumber = convertDecimalToBinary(imageSeqNum.toInt()).padStart(8, '0')
        var firstByte: Int
        var binarySecondByte: String = binarySequenceNumber
        var firstByteBinary: String
        // The third character of the type decides the flag. For "ABE_300" the high part "1"
        // becomes 1 + 0x80 = 0x81, and the low eight bits "00101100" become 0x2C.
        firstByte = imageType.substring(2, 3).let {
            if (it == SUFFIX_EFFECT_TYPE) {
                firstByteBinary = binarySequenceNumber.substring(0, binarySequenceNumber.length - 8)
                convertBinaryToDecimal(firstByteBinary) + 0x80  // with D8 == 1, means effect type
            } else {
                firstByteBinary = binarySequenceNumber.substring(0, binarySequenceNumber.length - 8)
                convertBinaryToDecimal(firstByteBinary)
            }
        }
        binarySecondByte = binarySecondByte.substring(binarySecondByte.length - 8, binarySecondByte.length)
        return byteArrayOf(firstByte.toByte(), convertBinaryToDecimal(binarySecondByte).toByte())
    }

    fun compareTwoByteArray(imageName: String?, byteArray: ByteArray): Boolean {
        // A null name returns false before any conversion is done.
        return setImageInfoRequest(imageName ?: return false).contentEquals(byteArray)
    }

    fun hasNavBar(resources: Resources): Boolean {
        // Looks up the framework's boolean resource by name. An id of 0 means it does not exist,
        // so the result is false without reading it.
        val id = resources.getIdentifier("config_showNavigationBar", "bool", "android")
        return id > 0 && resources.getBoolean(id)
    }
}
