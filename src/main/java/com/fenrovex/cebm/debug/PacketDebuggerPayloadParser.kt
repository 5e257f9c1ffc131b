/*
 * Turns raw printer packet payloads into readable multi-line text for a debug view, with one
 * public parse function per packet kind. Each packet parser wraps the byte array in a big-endian
 * ByteBuffer and reads its fields in a fixed order with relative gets. It masks each field to an
 * unsigned value, appends labelled lines to a StringBuffer and trims the trailing newline at the
 * end. The lookup helpers at the bottom map status, error, flag, type and mode codes to names, and
 * the packet parsers call them. No state is kept between calls, and a payload shorter than a
 * parser's layout throws BufferUnderflowException from the first read past the end, except inside
 * the two string loops of the printer info parser.
 */
package com.fenrovex.cebm.debug

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

object PacketDebuggerPayloadParser {

    fun parseSessionStartAck(payload: ByteArray): String {
        val sb = StringBuffer()

        val byteBuffer = ByteBuffer.wrap(payload)
        // The first byte is read unsigned, so values above 127 print as 128 to 255 rather than as
        // negatives.
        sb.append("Protocol Version: ${byteBuffer.get().toInt().and(0xFF)}\n")
        // Voltage byte is hundredths of a volt above 7 V; battery byte holds the percentage, top bit flags charging
        val voltageMv = (byteBuffer.get().toInt().and(0xFF)).toDouble() / 100 + 7.0
        val batteryVal = byteBuffer.get().toInt().and(0xFF)
        val batteryCharging = batteryVal.and(0x80) == 0x80

        // Example: voltage byte 125 gives 125 / 100 + 7.0 = 8.25 V, and battery byte 0xD5 has bit
        // 0x80 set while 0xD5 and 0x7F is 85, so the line reads "8.25V, 85%, Charging/Plugged In".
        sb.append("Voltage: ${"%.2f".format(voltageMv)}V, ${batteryVal.and(0x7F)}%")
        if (batteryCharging)
            sb.append(", Charging/Plugged In")
        sb.append("\n")

        // MTU is two bytes with the high byte first, and Kotlin evaluates the two gets left to
        // right, so bytes 0x02 then 0x00 give 2 shl 8 or 0 = 512.
        sb.append("MTU: ${byteBuffer.get().toInt().and(0xFF).shl(8).or(byteBuffer.get().toInt().and(0xFF))} bytes\n")

        // trim removes the final newline, so the result has no trailing blank line.
        return sb.toString().trim()
    }

    /**
     * Layout is voltage, battery, error, queue status, two-byte flags and progress, seven bytes in
     * all.
     */
    fun parsePrinterStatusAck(payload: ByteArray): String {
        val sb = StringBuffer()

        val byteBuffer = ByteBuffer.wrap(payload)
        val voltageMv = (byteBuffer.get().toInt().and(0xFF)).toDouble() / 100 + 7.0
        val batteryVal = byteBuffer.get().toInt().and(0xFF)
        val batteryCharging = batteryVal.and(0x80) == 0x80

        sb.append("Voltage: ${"%.2f".format(voltageMv)}V, ${batteryVal.and(0x7F)}%")

        if (batteryCharging)
            sb.append(", Charging/Plugged In")

        sb.append("\nPrintQueueStatus: ")
        // In this packet the error byte comes before the queue status byte, the reverse of the
        // print-ready ack, although both lines print the status first.
        val error = byteBuffer.get().toInt().and(0xFF)
        val printQueueStatus = byteBuffer.get().toInt().and(0xFF)
        sb.append("${parsePrintQueueStatus(printQueueStatus)} (0x${String.format("%02X", printQueueStatus)}), ${parseError(error)} (0x${String.format("%02X", error)})").append("\n")
        // The flags are a big-endian 16-bit value masked to 0 to 65535 and rendered by
        // parsePrintQueueFlags.
        val printQueueFlags = byteBuffer.short.toInt().and(0xFFFF)
        sb.append("${parsePrintQueueFlags(printQueueFlags)}\n")
        // Progress is not masked, so a byte of 0x80 or more prints as a negative percentage.
        val progress = byteBuffer.get().toInt()
        sb.append("PrintProgress: $progress%").append("\n")

        return sb.toString().trim()
    }

    /**
     * Layout is six MAC bytes, then a length byte and that many one-byte characters for the serial
     * number, then the same for the model number.
     */
    fun parsePrinterInfoAck(payload: ByteArray): String {
        val sb = StringBuffer()

        val byteBuffer = ByteBuffer.wrap(payload)
        val bt0 = byteBuffer.get().toInt().and(0xFF)
        val bt1 = byteBuffer.get().toInt().and(0xFF)
        val bt2 = byteBuffer.get().toInt().and(0xFF)
        val bt3 = byteBuffer.get().toInt().and(0xFF)
        val bt4 = byteBuffer.get().toInt().and(0xFF)
        val bt5 = byteBuffer.get().toInt().and(0xFF)
        sb.append("MAC Address: " + String.format("%02X:%02X:%02X:%02X:%02X:%02X", bt0, bt1, bt2, bt3, bt4, bt5) + "\n")
        val serialNumberLength = byteBuffer.get().toInt().and(0xFF)
        try {
            val serialNumberBuilder = StringBuffer()
            for (i in 0 until serialNumberLength) {
                // Each byte becomes the char with the same code from 0 to 255, so multibyte text
                // is not decoded.
                serialNumberBuilder.append(byteBuffer.get().toInt().and(0xFF).toChar())
            }
            val serialNumber = serialNumberBuilder.toString()
            sb.append("Serial Number: $serialNumber ($serialNumberLength ch)\n")
        } catch (exception: BufferUnderflowException) {
            // If the payload ends mid-string, the partial characters are dropped and only the
            // declared length is shown; the buffer is then at its end, so the model length read
            // below throws out of the method.
            sb.append("Serial Number: (failed to decode $serialNumberLength bytes)\n")
        }
        val modelNumberLength = byteBuffer.get().toInt().and(0xFF)
        try {
            val modelNumberBuilder = StringBuffer()
            for (i in 0 until modelNumberLength) {
                modelNumberBuilder.append(byteBuffer.get().toInt().and(0xFF).toChar())
            }
            val modelNumber = modelNumberBuilder.toString()
            sb.append("Model Number: $modelNumber ($modelNumberLength ch)\n")
        } catch (exception: BufferUnderflowException) {
            // This is the same fallback for the model number, and because it is the last field, an
            // underflow here still lets the method return.
            sb.append("Model Number: (failed to decode $modelNumberLength bytes)\n")
        }

        return sb.toString().trim()
    }

    /**
     * Reads two bytes, auto power off minutes and color ID, which share labels with the settings
     * ack but not its layout.
     */
    fun parsePrinterSettingSet(payload: ByteArray): String {
        val sb = StringBuffer()

        val byteBuffer = ByteBuffer.wrap(payload)
        sb.append("Auto Power Off: ${byteBuffer.get().toInt().and(0xFF)} min\n")
        sb.append("Color ID: ${byteBuffer.get().toInt().and(0xFF)}\n")

        return sb.toString().trim()
    }

    fun parsePrinterSettingAck(payload: ByteArray): String {
        val sb = StringBuffer()

        val byteBuffer = ByteBuffer.wrap(payload)
        sb.append("Auto Power Off: ${byteBuffer.get().toInt().and(0xFF)} min\n")
        // Three bytes are joined by dots, so 1, 4, 10 becomes 1.4.10.
        sb.append("Firmware version: ${byteBuffer.get().toInt().and(0xFF)}.${byteBuffer.get().toInt().and(0xFF)}.${byteBuffer.get().toInt().and(0xFF)}\n")
        sb.append("HW version: ${byteBuffer.get().toInt().and(0xFF)}\n")
        // Only one byte is read, and the 0.0. prefix is fixed text.
        sb.append("TMD version: 0.0.${byteBuffer.get().toInt().and(0xFF)}\n")
        // This is a big-endian unsigned short, so bytes 0x01 0x2C give 300.
        sb.append("Print Count: ${byteBuffer.short.toInt().and(0xFFFF)}\n")
        sb.append("Color ID: ${byteBuffer.get().toInt().and(0xFF)}\n")

        return sb.toString().trim()
    }

    fun parseFWUpgrade(payload: ByteArray): String {
        val sb = StringBuffer()

        val byteBuffer = ByteBuffer.wrap(payload)
        // The four-byte size is widened to Long and masked, so 0xFFFFFFFF shows as 4,294,967,295
        // rather than -1. The %,d format adds the default locale's grouping separators.
        val dataSize = byteBuffer.int.toLong().and(0xFFFFFFFFL)
        sb.append("Data Size: ${String.format("%,d", dataSize)} bytes\n")
        sb.append("Type: ${parseFWUpgradeDataType(byteBuffer.get().toInt().and(0xFF))}\n")

        return sb.toString().trim()
    }

    fun parseFWUpgradeAck(payload: ByteArray): String {
        val sb = StringBuffer()

        val byteBuffer = ByteBuffer.wrap(payload)
        val voltageMv = (byteBuffer.get().toInt().and(0xFF)).toDouble() / 100 + 7.0
        val batteryVal = byteBuffer.get().toInt().and(0xFF)
        val batteryCharging = batteryVal.and(0x80) == 0x80

        sb.append("Voltage: ${"%.2f".format(voltageMv)}V, ${batteryVal.and(0x7F)}%")
        if (batteryCharging)
            sb.append(", Charging/Plugged In")
        sb.append("\n")

        // The raw byte is printed as a number with no name lookup.
        sb.append("Upgrade Ready: ${byteBuffer.get().toInt().and(0xFF)}\n")

        return sb.toString().trim()
    }

    /**
     * Reads only the first two bytes, and any further payload bytes are ignored.
     */
    fun parseFWUpgradeDataReceiveAck(payload: ByteArray): String {
        val sb = StringBuffer()

        val byteBuffer = ByteBuffer.wrap(payload)
        val voltageMv = (byteBuffer.get().toInt().and(0xFF)).toDouble() / 100 + 7.0
        val batteryVal = byteBuffer.get().toInt().and(0xFF)
        val batteryCharging = batteryVal.and(0x80) == 0x80

        sb.append("Voltage: ${"%.2f".format(voltageMv)}V, ${batteryVal.and(0x7F)}%")
        if (batteryCharging)
            sb.append(", Charging/Plugged In")
        sb.append("\n")

        return sb.toString().trim()
    }

    /**
     * Reads two bytes, type then status, and names each with its helper.
     */
    fun parseFWUpgradeCompleteAck(payload: ByteArray): String {
        val sb = StringBuffer()

        val byteBuffer = ByteBuffer.wrap(payload)
        sb.append("Type: ${parseFWUpgradeDataType(byteBuffer.get().toInt().and(0xFF))}\n")
        sb.append("Status: ${parseFWUpgradeStatus(byteBuffer.get().toInt().and(0xFF))}\n")

        return sb.toString().trim()
    }

    fun parsePrintReady(payload: ByteArray): String {
        val sb = StringBuffer()

        val byteBuffer = ByteBuffer.wrap(payload)
        // Uses the same unsigned 32-bit size handling as parseFWUpgrade, followed by one byte for
        // copies and one for paper type, six bytes in all.
        val dataSize = byteBuffer.int.toLong().and(0xFFFFFFFFL)
        sb.append("Data Size: ${String.format("%,d", dataSize)} bytes\n")
        sb.append("Copies: ${byteBuffer.get().toInt().and(0xFF)}\n")
        sb.append("Paper Type: ${parsePrintReadyPaperType(byteBuffer.get().toInt().and(0xFF))}\n")

        return sb.toString().trim()
    }

    fun parsePrintReadyAck(payload: ByteArray): String {
        val sb = StringBuffer()

        val byteBuffer = ByteBuffer.wrap(payload)
        val voltageMv = (byteBuffer.get().toInt().and(0xFF)).toDouble() / 100 + 7.0
        val batteryVal = byteBuffer.get().toInt().and(0xFF)
        val batteryCharging = batteryVal.and(0x80) == 0x80

        sb.append("Voltage: ${"%.2f".format(voltageMv)}V, ${batteryVal.and(0x7F)}%")
        if (batteryCharging)
            sb.append(", Charging/Plugged In")
        sb.append("\n")


        sb.append("PrintQueueStatus: ")
        // Here the queue status byte comes before the error byte.
        val printQueueStatus = byteBuffer.get().toInt().and(0xFF)
        val error = byteBuffer.get().toInt().and(0xFF)
        sb.append("${parsePrintQueueStatus(printQueueStatus)} (0x${String.format("%02X", printQueueStatus)}), ${parseError(error)} (0x${String.format("%02X", error)})").append("\n")


        return sb.toString().trim()
    }

    /**
     * Like the firmware data ack, this reads only voltage and battery and ignores any bytes after
     * them.
     */
    fun parsePrintReadyDataReceiveAck(payload: ByteArray): String {
        val sb = StringBuffer()

        val byteBuffer = ByteBuffer.wrap(payload)
        val voltageMv = (byteBuffer.get().toInt().and(0xFF)).toDouble() / 100 + 7.0
        val batteryVal = byteBuffer.get().toInt().and(0xFF)
        val batteryCharging = batteryVal.and(0x80) == 0x80

        sb.append("Voltage: ${"%.2f".format(voltageMv)}V, ${batteryVal.and(0x7F)}%")
        if (batteryCharging)
            sb.append(", Charging/Plugged In")
        sb.append("\n")

        return sb.toString().trim()
    }

    fun parseReboot(payload: ByteArray): String {
        val sb = StringBuffer()

        val byteBuffer = ByteBuffer.wrap(payload)
        // Reads one byte and names it with parseRebootMode.
        sb.append("Mode: ${parseRebootMode(byteBuffer.get().toInt().and(0xFF))}\n")

        return sb.toString().trim()
    }

    /**
     * Each of the low six bits adds a name, so 0x0003 yields "PrintQueueFlags: 0x0003 (CoverOpen,
     * NoPaper)". Higher bits show only in the hex value, and when no known bit is set the list in
     * parentheses is left out.
     */
    fun parsePrintQueueFlags(printQueueFlags: Int): String {
        val flagNames = mutableListOf<String>()
        if (printQueueFlags.and(0x0001) == 0x0001)
            flagNames.add("CoverOpen")
        if (printQueueFlags.and(0x0002) == 0x0002)
            flagNames.add("NoPaper")
        if (printQueueFlags.and(0x0004) == 0x0004)
            flagNames.add("WrongPaperType")
        if (printQueueFlags.and(0x0008) == 0x0008)
            flagNames.add("SmartsheetScanning")
        if (printQueueFlags.and(0x0010) == 0x0010)
            flagNames.add("SmartsheetError")
        if (printQueueFlags.and(0x0020) == 0x0020)
            flagNames.add("TPHCooling")

        if (flagNames.size > 0) {
            return "PrintQueueFlags: 0x${String.format("%04X", printQueueFlags)} (${flagNames.joinToString(", ")})"
        }

        return "PrintQueueFlags: 0x${String.format("%04X", printQueueFlags)}"
    }

    /**
     * Unknown types keep their hex code, so the raw value stays visible.
     */
    fun parseFWUpgradeDataType(type: Int): String {
        return when (type) {
            0x00 -> "Firmware (0x00)"
            0x01 -> "TMD (0x01)"
            else -> "?? (${String.format("0x%02X", type)})"
        }
    }

    /**
     * 0x00 and 0xFF are fixed outcomes, and any other value is shown as success with the number
     * added as seconds, so 30 gives "Success (+30s) (0x1E)".
     */
    fun parseFWUpgradeStatus(status: Int): String {
        return if (status == 0x00) {
            "Success (0x00)"
        } else if (status == 0xFF) {
            "Fail (0xFF)"
        } else {
            "Success (+${status}s) (${String.format("0x%02X", status)})"
        }
    }

    fun parsePrintReadyPaperType(paperType: Int): String {
        return when (paperType) {
            0x00 -> "Unknown (0x00)"
            0x01 -> "Normal (0x01)"
            0x02 -> "Pre-Cut (0x02)"
            else -> "?? (${String.format("0x%02X", paperType)})"
        }
    }

    fun parseRebootMode(mode: Int): String {
        return when (mode) {
            0x00 -> "Power OFF (0x00)"
            0x01 -> "Reboot (0x01)"
            else -> "?? (${String.format("0x%02X", mode)})"
        }
    }

    /**
     * Unknown codes return ?? without the hex value, because both callers append the code
     * themselves.
     */
    fun parseError(error: Int): String {
        return when (error) {
            0x00 -> "NO_ERROR"
            0x11 -> "BUSY"
            0x12 -> "HighTemp"
            0x13 -> "LowTemp"
            0x14 -> "BatteryLow"
            0x15 -> "CoverOpen(R)"
            0x16 -> "NoPaper(R)"
            0x17 -> "WrongSmartSheet(R)"
            0x21 -> "DataError"
            0x22 -> "CoverOpen(T)"
            0x23 -> "NoPaper(T)"
            0x24 -> "WrongSmartSheet(T)"

            else -> "??"
        }
    }

    /**
     * Codes not listed, such as 0x02 and 0x08, map to ??, and callers print the hex value
     * alongside.
     */
    fun parsePrintQueueStatus(status: Int): String {
        return when(status) {
            0x00 -> "READY"
            0x01 -> "PROCESSING"
            0x04 -> "PRINTING"
            0x10 -> "PAPER JAM"
            0xF0 -> "TRANSIENT ERROR"
            0xF1 -> "RECOVERABLE ERROR"
            else -> "??"
        }
    }
}
