/*
 * Decodes the fixed binary layouts the printer sends into PrinterInfo, PrinterInfo3, strings and
 * plain numbers, and encodes time, location and time zone into a byte array for sending. Most
 * parsers wrap the input in a ByteBuffer and read fields in sequence, so each read advances the
 * position and the field order must match the device layout exactly. The buffer reads big-endian,
 * and a relative read past the end throws BufferUnderflowException. getVersionNumber, getBitRange
 * and toHexMacAddress are the shared helpers the parsers build their values from.
 */
package com.fenrovex.cebm.miniprint.android.us.printer.utils

import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterInfo
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterInfo3
import java.io.InputStream
import java.nio.ByteBuffer
import java.nio.charset.Charset

object BytesUtil {
    private val hexArray = "0123456789ABCDEF".toCharArray()
    private const val BYTE_CONVERT_16: Int = 0xFF0000
    private const val BYTE_CONVERT_8: Int = 0XFF00
    private const val BYTE_CONVERT_24: Int = 0xFF000000.toInt()
    private const val BYTE_CONVERT_DEFAULT: Int = 0xFF

    /**
     * The format prints a byte as two upper-case hex digits after "0x", so 10 becomes "0x0A".
     */
    fun toHex(aByte: Byte): String {
        return String.format("0x%02X", aByte)
    }

    /**
     * Reads into buffer until it is full or the stream ends; bytes not delivered keep their value.
     */
    fun readUntilFull(inputStream: InputStream, buffer: ByteArray) {
        var readTotal = 0
        while (readTotal < buffer.size) {
            // Each read asks only for the still-empty tail, so bytes already read are never
            // overwritten; a negative count marks the end of the stream.
            val count = inputStream.read(buffer, readTotal, buffer.size - readTotal)
            if (count < 0) break
            readTotal += count
        }
    }

    fun getProductCode(input: ByteArray): Int {
        // Returns the sixth byte as a signed value, so 0xF0 reads as -16.
        return input[5].toInt()
    }

    // return versionNumber built from 3 bytes
    fun getVersionNumber(bytes: ByteArray) : Int {
        if (bytes.size != 3) {
            throw IllegalArgumentException("Expected byte array of 3")
        }
        // Each byte is shifted into place and masked so that sign extension cannot spill into
        // higher bits. Bytes 0x01, 0xFF, 0x02 give 0x01FF02, which is 130818; without the mask,
        // 0xFF shifted by 8 would be -256 and would set every upper bit.
        return (bytes[0].toInt() shl 16 and BYTE_CONVERT_16) or
                (bytes[1].toInt() shl 8 and BYTE_CONVERT_8) or
                (bytes[2].toInt() and BYTE_CONVERT_DEFAULT)

    }

    fun parseInfoData(input: ByteArray): PrinterInfo {
        val betteryParmArr = ByteArray(6)
        // Layout, read in order: one byte, a two-byte short, four single bytes, six bytes shown as
        // a colon-separated hex string, two three-byte version numbers, a short and five single
        // bytes, 26 bytes in all.
        val buf = ByteBuffer.wrap(input)
        buf.apply {
            val rc = get().toInt()
            val cfgFlagNum = short
            val remainPrints = get().toInt()
            val printCount = get().toInt()
            val rsv0 = get().toInt()
            val fwerr = get().toInt()
            buf.get(betteryParmArr)
            val macArr = ByteArray(3)
            buf.get(macArr)
            val fwVerNum = getVersionNumber(macArr)
            // macArr is reused for the second three-byte field. The first value has already been
            // converted, so overwriting the array does not change it.
            buf.get(macArr)
            val modelCode = getVersionNumber(macArr)
            val eFlg = short
            val batteryIcon = get().toInt()
            val batteryLevel = get().toInt()
            val embFlg = get().toInt()
            val hddFlg = get().toInt()
            val maker = get().toInt()
            return PrinterInfo(
                errorCode = rc,
                numberOfPhotoPrinted = cfgFlagNum.toInt(),
                printMode = remainPrints,
                batteryLevel = printCount,
                autoExposure = rsv0,
                autoPowerOff = fwerr,
                macAddress = toHexMacAddress(betteryParmArr),
                firmwareVersion = fwVerNum,
                tmdVersion = modelCode,
                maxPayloadSize = eFlg,
                usbStatus = batteryIcon,
                dualImageStatus = batteryLevel,
                tmdReplaceStatus = embFlg,
                aspectRatio = hddFlg,
                flashMode = maker
            )
        }
    }

     fun parseInfo3Data(input: ByteArray): PrinterInfo3 {
        val buf = ByteBuffer.wrap(input)
        // Reads 14 bytes: an int, a byte, a float, a byte and a float. Arguments are evaluated
        // left to right, so they follow that order. The int is masked to its unsigned value, so
        // 0xFFFFFFFF becomes 4294967295 rather than -1.
        return PrinterInfo3(buf.int.toLong() and 0xFFFFFFFFL, buf.get().toInt(), buf.float, buf.get().toInt(), buf.float)
    }

    fun parseSerialNumber(bytes: ByteArray) : String {
        val buffer = ByteBuffer.wrap(bytes)
        // The first byte is a length, and the bytes after it are decoded as UTF-8. A negative
        // length byte makes repeat run zero times, so the result is empty.
        val size = buffer.get().toInt()
        val serialNumber = mutableListOf<Byte>()
        repeat(size) {
            serialNumber.add(buffer.get())
        }
        val serialNumberBytes = serialNumber.toByteArray()
        return String(serialNumberBytes, Charset.forName("UTF-8"))
    }

    private fun toHexMacAddress(bytes: ByteArray): String {
        val hexChars = StringBuilder()
        for (j in bytes.indices) {
            // Masking to 0..255 lets the high and low nibbles index the hex table. Bytes 0x00,
            // 0x1A, 0xFF give "00:1A:FF" once the trailing colon is removed.
            val v = bytes[j].toInt() and 0xFF
            hexChars.append(hexArray[v ushr 4])
            hexChars.append(hexArray[v and 0x0F])
            hexChars.append(':')
        }
        hexChars.deleteCharAt(hexChars.length - 1)
        return hexChars.toString()
    }

    fun convertTimeLocationToBytes(
        iTime: Long, timezone: Int, nGPSLati: Byte, iGPSLatiByte: Int,
        nGPSLoti: Byte, iGPSLongtiByte: Int
    ): ByteArray {
        // Layout: bytes 0–3 hold the time, 4 the latitude byte, 5–8 the latitude value, 9 the
        // longitude byte, 10–13 the longitude value and 14–15 the time zone. Each multi-byte value
        // is big-endian.
        val bytes = ByteArray(26)
        var iTmpLong: Int
        // Only the low 32 bits of the time are kept.
        val iTmpInt: Int = iTime.toInt()

        // time
        iTmpLong = iTmpInt and (0xFFFFFF00-1).toInt()
        bytes[0] = (iTmpLong shr 24).toByte()
        iTmpLong = iTmpInt and (0xFF0000)
        bytes[1] = (iTmpLong shr 16).toByte()
        iTmpLong = iTmpInt and (0xFF00)
        bytes[2] = (iTmpLong shr 8).toByte()
        iTmpLong = iTmpInt and (0xFF)
        bytes[3] = (iTmpLong).toByte()

        // Latitude
        bytes[4] = nGPSLati

        iTmpLong = iGPSLatiByte and (0xFFFFFF00-1).toInt()
        bytes[5] = (iTmpLong shr 24).toByte()
        iTmpLong = iGPSLatiByte and (0xFF0000)
        bytes[6] = (iTmpLong shr 16).toByte()
        iTmpLong = iGPSLatiByte and (0xFF00)
        bytes[7] = (iTmpLong shr 8).toByte()
        iTmpLong = iGPSLatiByte and (0xFF)
        bytes[8] = (iTmpLong).toByte()

        // Longitude
        bytes[9] = nGPSLoti

        iTmpLong = iGPSLongtiByte and (0xFFFFFF00-1).toInt()
        bytes[10] = (iTmpLong shr 24).toByte()
        iTmpLong = iGPSLongtiByte and (0xFF0000)
        bytes[11] = (iTmpLong shr 16).toByte()
        iTmpLong = iGPSLongtiByte and (0xFF00)
        bytes[12] = (iTmpLong shr 8).toByte()
        iTmpLong = iGPSLongtiByte and (0xFF)
        bytes[13] = (iTmpLong).toByte()

        // time zone
        bytes[14] = ((timezone and 0xFF00) shr 8).toByte()
        bytes[15] = (timezone and 0xFF).toByte()

        return bytes
    }

    /**
     * Collects bits startIndex through endIndex inclusive, lowest first, then reverses them so the
     * highest bit leads before parsing as binary. Value 182 (10110110) with range 1..3 gives
     * "110", reversed to "011", which is 3. An empty range, or a 32-bit result that overflows Int,
     * fails the parse and yields 0.
     */
    fun getBitRange(value: Int, startIndex: Int, endIndex: Int): Int {
        var sBit = ""
        for (i in startIndex..endIndex) {
            sBit += convertToBitInChar(getBit(value, i))
        }
        sBit = sBit.reversed()
        return try {
            Integer.parseInt(sBit, 2)
        } catch (e: Exception) {
            0
        }
    }

    fun getBit(value: Int, position: Int): Boolean {
        // Only the lowest bit is tested after the arithmetic shift, so position 31 still gives the
        // right answer.
        return (value shr position) and 1 == 1
    }

    private fun convertToBitInChar(isSet: Boolean) = if (isSet) '1' else '0'

    fun parseInfoDataPrinter2(input: ByteArray) : PrinterInfo {
        // Layout: six MAC bytes, then a length byte and that many model-name bytes, then a length
        // byte and that many reserve bytes. The reserve bytes are read only to advance past them.
        val buf = ByteBuffer.wrap(input)
        // MAC address (total 6 bytes, big endian)
        val macAddressBytes = ByteArray(6)
        buf.get(macAddressBytes)
        val macAddress = toHexMacAddress(macAddressBytes)
        // get custom string model name
        val sizeCustomModelName = buf.get()         // buf[6]
        val modelNameBytes = ByteArray(sizeCustomModelName.toInt())
        buf.get(modelNameBytes)
        val customModelName = parseDataPrinter2(sizeCustomModelName.toInt(), modelNameBytes)

        // skip reserve byte
        val reserveByteArrSize = buf.get()
        val reserveByteArr = ByteArray(reserveByteArrSize.toInt())
        buf.get(reserveByteArr)

        return PrinterInfo(
            serialNumber = customModelName,
            macAddress = macAddress
        )
    }

    fun parseStatusDataPrinter2(input: ByteArray) : PrinterInfo {
        val buf = ByteBuffer.wrap(input)

        // Uses absolute indexes, so the buffer position never moves. The battery level is bits 0–6
        // of the combined value, and all of those come from the second byte.
        val buffer5Int = buf[0].toInt().shl(8) or buf[1].toInt()
        val batteryLevel = getBitRange(buffer5Int, 0, 6)
        val chargeStatus =  buffer5Int.shr(7) and 1

        val printStatus = buf[2].toInt()

        val buffer11 = buf[3].toInt() and 0xFF
        // Byte 3 is masked to 0..255. Bytes 4 and 5 form an unsigned big-endian 16-bit value from
        // 0 to 65535.
        val buffer12 = buf[4].toInt().and(0xFF).shl(8) or buf[5].toInt().and(0xFF)


        return PrinterInfo(
            errorCode = printStatus,
            batteryLevel = batteryLevel,
            printerQueueStatus = buffer11,
            printerQueueFlags = buffer12
        )
    }

    fun parseVoltageValuePrinter2(input: ByteArray): Int {
        val buf = ByteBuffer.wrap(input)
        // Returns the first byte as a signed value, so 0x80 and above read as negative.
        return buf.get(0).toInt()
    }

    fun parsePrintDataPrinter2(input: ByteArray): Triple<Int, Int, Int> {
        val buf = ByteBuffer.wrap(input)
        // Bytes 0–2 are not read. For bytes 3–6 of 05 01 2C 00 the result is (5, 300, 0).
        val remainPrint = buf.get(3).toInt().and(0xFF)                      // index3
        val totalPaperPrinted = buf.get(4).toInt().and(0xFF).shl(8) or      // index4 + 5
                buf.get(5).toInt().and(0xFF)
        val errorCode = buf.get(6).toInt()                                  // index6
        return Triple(remainPrint, totalPaperPrinted, errorCode)
    }

    fun parseSettingDataPrinter2(input: ByteArray): PrinterInfo {
        // Layout: byte 0, a three-byte version at 1–3, a skipped byte at 4, a byte at 5, a short
        // at 6–7 and a byte at 8, nine bytes in all.
        val buf = ByteBuffer.wrap(input)

        val reserve1 = buf.get()

        val dspSrcFw = ByteArray(3)
        buf.get(dspSrcFw)
        val dspSrc = getVersionNumber(dspSrcFw)
        // unused byte
        buf.get()

        val lanF = buf.get().toInt()
        val lanSetting = buf.short
        val factoryResetCnt = buf.get()

        return PrinterInfo(
            numberOfPhotoPrinted = lanSetting.toInt(),
            autoPowerOff = reserve1.toInt(),
            firmwareVersion = dspSrc,
            tmdVersion = lanF,
            colorID = factoryResetCnt.toInt()
            )
    }

    private fun parseDataPrinter2(size: Int, bytes: ByteArray) : String {
        // Copies the first size bytes and decodes them as UTF-8. A size larger than the array
        // makes the buffer read throw.
        val buffer = ByteBuffer.wrap(bytes)
        val mList = mutableListOf<Byte>()
        repeat(size) {
            mList.add(buffer.get())
        }
        val arrByte = mList.toByteArray()
        return String(arrByte, Charset.forName("UTF-8"))
    }
}
