/*
 * Reads replies from a printer stream and checks names and codes used when browsing its SD card.
 * Both readers bound a blocking read by posting a stream close to the main looper and cancelling
 * it once the read returns. The close makes the read throw, and every exception is rethrown as
 * TimeoutException. readDataToByteArray also sends ACK packets through the writer during a bulk
 * transfer.
 */
package com.fenrovex.cebm.miniprint.android.us.printer.utils

import android.os.Handler
import android.os.Looper

import com.fenrovex.cebm.miniprint.android.us.printer.BluetoothSocketWriter
import com.fenrovex.cebm.miniprint.android.us.printer.model.Packet
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterCommand
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.printer.model.getPrinterError
import com.fenrovex.cebm.miniprint.android.us.scenes.sdcardviewer.viewmodel.ImageOrientation
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog

import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.nio.ByteBuffer
import java.util.concurrent.TimeoutException
import java.util.regex.Matcher
import java.util.regex.Pattern

object SDCardUtils {
    const val FILE_HD_TYPE = 1
    const val FILE_ORIGINAL_TYPE = 0

    /**
     * The Kotlin literal holds one backslash, so the value is \DCIM.
     */
    const val PATH_ROOT = "\\DCIM"

    @Throws(TimeoutException::class)
    fun readDataToByteArray(
        dataBufferSize: Int,
        inputStream: InputStream,
        writer: BluetoothSocketWriter
    ): ByteArray {
        val data = ByteArray(8192)
        val byteArrayOutputStream = ByteArrayOutputStream()
        val handler = Handler(Looper.getMainLooper())
        var countACK = 1
        try {
            //Read until the collected data reaches the data size
            while (byteArrayOutputStream.size() < dataBufferSize) {
                // If this read has not returned within 5 seconds, the main thread closes the
                // stream; the limit applies to each read, not to the whole transfer.
                handler.postDelayed({
                    inputStream.close()
                }, 5000L)
                val bytesRead = inputStream.read(data)
                // Cancels the pending close so it cannot hit a later read; the handler is local,
                // so only its own posts are removed.
                handler.removeCallbacksAndMessages(null)
                byteArrayOutputStream.write(data, 0, bytesRead)
                //Send an ACK command each time another 8008 bytes have been received
                if ((byteArrayOutputStream.size()) < dataBufferSize) {
                    // ACKs follow each 8008 bytes until the end: with dataBufferSize 20000, one
                    // goes at 8008 and one at 16016, and none after the last read, because the
                    // outer check fails once size reaches 20000.
                    if ((byteArrayOutputStream.size()) >= countACK * 8008) {
                        //Send ACK command
                        writer.writeData(Packet(PrinterCommand.BROWSER_SEND_DATA_ACK.command).bytes)
                        ++countACK
                    }
                }
            }

            val resultBytes = byteArrayOutputStream.toByteArray()

            //Close output stream
            byteArrayOutputStream.close()

            return resultBytes
        } catch (ex: Exception) {
            DebugLog.e("Exception ${ex.message}")
            throw TimeoutException()
        }
    }

    @Throws(TimeoutException::class)
    fun readSDCardData(inputStream: InputStream): Triple<ByteArray, PrinterError, Int> {
        val buffer = ByteArray(34)
        val handler = Handler(Looper.getMainLooper())
        try {
            // A single 3-second limit covers filling all 34 bytes.
            handler.postDelayed({
                inputStream.close()
            }, 3000L)
            // Reads until 34 bytes arrive; a stream that ends first leaves the rest as zeros.
            BytesUtil.readUntilFull(inputStream, buffer)
            handler.removeCallbacksAndMessages(null)
        } catch (ex: Exception) {
            DebugLog.e("Exception ${ex.message}")
            throw TimeoutException()
        }
        val packet = Packet(buffer)
        return Triple(
            packet.bytes,
            getPrinterError(ByteBuffer.wrap(packet.payload).get()),
            packet.command
        )
    }

    fun checkFormatNameImageSDCard(name: String): Boolean {
        // The whole name must match: IMG_ or IME_ with 1001 to 1999, or IME_2000, then any one
        // character and jpg or JPG at the end; the lookahead rejects IMG_1000 and IME_1000. So
        // "IMG_1234.JPG" passes and "IMG_2000.jpg" fails.
        val pattern = Pattern.compile("(?!^IM[GE]_1000)((^IM[GE]_1[0-9]{3})|(^IME_2000))(.jpg$|.JPG$)")
        val matcher: Matcher = pattern.matcher(name)
        val charSequence: CharSequence = name
        return if (charSequence.isNotEmpty()) {
            matcher.matches()
        } else false
    }

    fun checkFormatNameDirectorySDCard(name: String): Boolean {
        // The whole name must be a digit 1–9, two digits, Z or C, then V223: "100ZV223" passes,
        // and "099CV223" fails on its leading zero.
        val pattern = Pattern.compile("^[1-9]{1}[0-9]{2}[ZC]{1}V[2]{1}23")
        val matcher: Matcher = pattern.matcher(name)
        val charSequence: CharSequence = name
        return if (charSequence.isNotEmpty()) {
            matcher.matches()
        } else false
    }

    fun checkBrowserAckOff(commandID: Int, resBytes: ByteArray): Boolean {
        // Only the low byte of commandID and of the BROWSER_ACK command is compared; resBytes
        // needs at least 10 bytes, and a zero at index 9 gives true.
        return (commandID.toByte() == PrinterCommand.BROWSER_ACK.command.toByte()
                && resBytes[9] == 0.toByte())
    }

    fun getOrientationFromBit(orientationBit: Int): ImageOrientation {
        // A bit value that matches no entry's bitValue falls back to ORIENTATION_0.
        return ImageOrientation.values().firstOrNull {
            it.bitValue == orientationBit
        } ?: ImageOrientation.ORIENTATION_0
    }

    fun checkErrorKeepAliveSDCard(error: PrinterError): Boolean {
        // True for these six errors, false for any other PrinterError.
        return when (error) {
            PrinterError.SD_CARD_NOT_EXIST,
            PrinterError.BATTERY_TOO_LOW,
            PrinterError.PAPER_JAM,
            PrinterError.SYSTEM_ERROR,
            PrinterError.HIGH_TEMPERATURE,
            PrinterError.LOW_TEMPERATURE -> true
            else -> false
        }
    }
}
