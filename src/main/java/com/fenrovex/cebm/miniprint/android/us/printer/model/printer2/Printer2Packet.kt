package com.fenrovex.cebm.miniprint.android.us.printer.model.printer2

import java.nio.ByteBuffer

/**
 * Byte layout, big-endian: 0-1 start code, 2-3 device type, 4 device code, 5-6 command, 7 status
 * or get/set flag, 8 onward payload.
 */
class Printer2Packet {

    var bytes: ByteArray

    /**
     * Packet size
     * 34, Printer II by default
     */
    private var mPacketSize = MIN_RESPONSE_PACKET_SIZE

    val payload: ByteArray
        get() {
            // Payload length is the packet size minus the 8 header bytes: 34 - 8 = 26 bytes.
            val payload = ByteArray(mPacketSize - PAYLOAD_POSITION)
            System.arraycopy(bytes, PAYLOAD_POSITION, payload, 0, mPacketSize - PAYLOAD_POSITION)
            return payload
        }

    val command: Int
        get() {
            // Read high byte first to match putShort, so bytes 0x01, 0x02 give 0x0102.
            val upperByte: Int = bytes[COMMAND_POSITION].toInt() and 0xff//unSignValue
            val lowerByte: Int = bytes[6].toInt() and 0xff//unSignValue
            return (upperByte shl 8) or lowerByte
        }

    val status: Int
        get() {
            return bytes[STATUS_POSITION].toInt() and 0xFF
        }

    val deviceType: Int
        get() {
            val upperByte: Int = bytes[DEVICE_POSITION].toInt() and 0xff//unSignValue
            val lowerByte: Int = bytes[3].toInt() and 0xff//unSignValue
            return (upperByte shl 8) or lowerByte
        }

    val deviceCode: Int
        get() {
            return bytes[DEVICE_CODE_POSITION].toInt() and 0xFF
        }

    /**
     * Constructor used for command data
     *
     * @param command The command to be sent to the printer
     * @param isStartSession if it is true the start session header is used
     * @param isSetData if it is true the command is set so its code will be 1
     * otherwise is get so its code will be 0
     */
    constructor(command: Int, isStartSession: Boolean = false, isSetData: Boolean = false) {
        // Always 34 bytes; payload bytes stay zero until setPayload fills them.
        mPacketSize = MIN_RESPONSE_PACKET_SIZE
        bytes = ByteArray(mPacketSize)

        val bb = ByteBuffer.wrap(bytes)
        bb.clear()
        bb.putShort(PRINTER_2_START_CODE)
        if (isStartSession) {
            bb.putShort(PRINTER_2_DEVICE_TYPE_START_SESSION)
            bb.put(PRINTER_2_DEVICE_CODE_START_SESSION)
        } else {
            bb.putShort(PRINTER_2_DEVICE_TYPE)
            bb.put(PRINTER_2_DEVICE_CODE)
        }

        // toShort keeps the low 16 bits, so 0xFFFF is written as FF FF.
        bb.putShort(command.toShort())
        if (isSetData) {
            bb.put(PRINTER_2_SET)
        } else {
            bb.put(PRINTER_2_GET)
        }
    }

    /**
     * Basic constructor responsible of creating the packet using
     * the byte array received from the printer
     *
     * @param data The response from the printer
     */
    constructor(data: ByteArray) {
        mPacketSize = MIN_RESPONSE_PACKET_SIZE
        bytes = ByteArray(mPacketSize)
        // data must hold at least 34 bytes or arraycopy throws; any bytes past 34 are dropped.
        System.arraycopy(data, 0, bytes, 0, mPacketSize)
    }

    /**
     * Constructor used for data of a given package size
     *
     * @param command The command to be sent to the printer
     * @param packageSize The size of the package
     * @param isStartSession if it is true the start session header is used
     */
    constructor(command: Int, packageSize: Int, isStartSession: Boolean = false) {
        bytes = ByteArray(MIN_RESPONSE_PACKET_SIZE)

        // packageSize must be at least 8 to fit the header, or the puts below throw
        // BufferOverflowException.
        mPacketSize = packageSize
        bytes = ByteArray(mPacketSize)
        val bb = ByteBuffer.wrap(bytes)
        bb.clear()
        bb.putShort(PRINTER_2_START_CODE)
        if (isStartSession) {
            bb.putShort(PRINTER_2_DEVICE_TYPE_START_SESSION)
            bb.put(PRINTER_2_DEVICE_CODE_START_SESSION)
        } else {
            bb.putShort(PRINTER_2_DEVICE_TYPE)
            bb.put(PRINTER_2_DEVICE_CODE)
        }
        bb.putShort(command.toShort())
        // This form always writes the GET flag.
        bb.put(PRINTER_2_GET)
    }

    /**
     * Setter for the payload
     *
     * @param payload Packet's payload
     */
    fun setPayload(payload: ByteArray) {
        // The payload must fit in bytes.size - 8 or arraycopy throws; a shorter payload leaves the
        // remaining bytes unchanged.
        System.arraycopy(payload, 0, bytes, PAYLOAD_POSITION, payload.size)
    }

    companion object {
        /**
         * The format used before the init session is:
         * [0x43, 0x0F] is the start code
         * [0xFF, 0xFF] is the device type
         * [0xFF] is the device code
         * [0x00, 0x00] is the command to start the session
         * [0x00] is the GET command code
         */
        private const val PRINTER_2_START_CODE: Short = 0x430F
        /**
         * -1 is stored as 0xFFFF for the Short and 0xFF for the Byte, matching the start session
         * header above.
         */
        private const val PRINTER_2_DEVICE_TYPE_START_SESSION: Short = -1
        private const val PRINTER_2_DEVICE_CODE_START_SESSION: Byte = -1
        private const val PRINTER_2_GET: Byte = 0
        /**
         * Once the init session is set the format will change to:
         * [0x43, 0x0F] is the start code
         * [0x00, 0x01] is the device type
         * [0x20] is the device code
         * [0x00, 0x00] is the command
         * [0x00] is the command status
         */
        private const val PRINTER_2_DEVICE_TYPE: Short = 0x0001
        private const val PRINTER_2_DEVICE_CODE: Byte = 0x20
        private const val PRINTER_2_SET: Byte = 1

        /**
         * Request command position inside the array
         */
        private const val COMMAND_POSITION = 5

        /**
         * Hex status position inside the array
         */
        private const val STATUS_POSITION = 7

        /**
         * Response device information position inside the array
         */
        private const val DEVICE_POSITION = 2
        private const val DEVICE_CODE_POSITION = 4
        /**
         * Payload position inside the array
         */
        private const val PAYLOAD_POSITION = 8

        /**
         * Minimum response packet size inside the array
         */
        const val MIN_RESPONSE_PACKET_SIZE = 34
    }
}
