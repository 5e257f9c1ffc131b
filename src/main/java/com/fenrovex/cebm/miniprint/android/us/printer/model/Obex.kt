package com.fenrovex.cebm.miniprint.android.us.printer.model

import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.IOException
import java.io.InputStream
import java.nio.ByteBuffer

/**
 * OBEX (IrOBEX 1.0) packets and headers, as the Object Push PUT of the print image uses them.
 * A packet is opcode (or response code), total length u16, fixed data, headers.
 * The top two bits of a header id give its form: 0x00 Unicode text and 0x40 bytes, each with a
 * u16 length; 0xC0 a 4-byte value.
 */
object Obex {
    const val OPCODE_CONNECT = 0x80
    const val OPCODE_PUT = 0x02
    const val OPCODE_PUT_FINAL = 0x82
    const val RESPONSE_CONTINUE = 0x90
    const val RESPONSE_SUCCESS = 0xA0

    const val HEADER_NAME = 0x01
    const val HEADER_TYPE = 0x42
    const val HEADER_LENGTH = 0xC3
    const val HEADER_BODY = 0x48
    const val HEADER_END_OF_BODY = 0x49

    abstract class Header(val id: Int) {
        abstract val bytes: ByteArray

        protected fun withLength(value: ByteArray): ByteArray =
            ByteBuffer.allocate(3 + value.size).put(id.toByte()).putShort((3 + value.size).toShort()).put(value).array()
    }

    /** Name (Unicode, UTF-16BE) or type (ASCII), each ending with a null. */
    class StringHeader(id: Int, private val text: String) : Header(id) {
        override val bytes: ByteArray
            get() = withLength(
                if (id and 0xC0 == 0) (text + '\u0000').toByteArray(Charsets.UTF_16BE)
                else (text + '\u0000').toByteArray(Charsets.US_ASCII)
            )
    }

    class IntHeader(id: Int, private val value: Int) : Header(id) {
        override val bytes: ByteArray
            get() = ByteBuffer.allocate(5).put(id.toByte()).putInt(value).array()
    }

    class BytesHeader(id: Int, private val value: ByteArray) : Header(id) {
        override val bytes: ByteArray
            get() = withLength(value)
    }

    class Packet @JvmOverloads constructor(val code: Int, private val data: ByteArray = ByteArray(0)) {
        private val headers = ByteArrayOutputStream()

        fun addHeader(header: Header): Packet {
            headers.write(header.bytes)
            return this
        }

        val bytes: ByteArray
            get() = ByteBuffer.allocate(length()).put(code.toByte()).putShort(length().toShort())
                .put(data).put(headers.toByteArray()).array()

        /** What a packet of maxLength bytes has left after this one's contents. */
        fun remaining(maxLength: Int) = maxLength - length()

        private fun length() = 3 + data.size + headers.size()

        companion object {
            /**
             * Reads one packet: code, length, [extraBytes] bytes of fixed data (4 in a CONNECT
             * response), then its headers. Null when the stream ends first.
             */
            fun read(input: InputStream, extraBytes: Int): Packet? = try {
                val stream = DataInputStream(input)
                val code = stream.readUnsignedByte()
                val length = stream.readUnsignedShort()
                val data = ByteArray(extraBytes).also { stream.readFully(it) }
                val headers = ByteArray(maxOf(0, length - 3 - extraBytes)).also { stream.readFully(it) }
                Packet(code, data).apply { this.headers.write(headers) }
            } catch (e: IOException) {
                null
            }
        }
    }
}
