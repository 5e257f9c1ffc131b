/*
 * Runs a remote photo shoot over the printer link and reports its steps to a ShootingListener.
 * request starts a TransferDataAsyncTask on the connection's own streams. Its writer sends one
 * PHOTO_SHOOT_READY frame carrying time, position, timer and timezone, its reader hands each raw
 * frame to onReceivedRawData, and a dropped stream goes to onDisconnected. Replies are sorted by
 * command in handleReceivedPacket and posted to the main executor, where they are dropped if no
 * listener has been set. Most outcomes end in resetConnection, which drops and reopens the link.
 */
package com.fenrovex.cebm.miniprint.android.us.printer.task

import android.os.AsyncTask
import com.fenrovex.cebm.miniprint.android.us.printer.ISPPConnection
import com.fenrovex.cebm.miniprint.android.us.printer.OnConnectingListener
import com.fenrovex.cebm.miniprint.android.us.printer.StatePrinter
import com.fenrovex.cebm.miniprint.android.us.printer.TransferDataAsyncTask
import com.fenrovex.cebm.miniprint.android.us.printer.model.CheckIgnoreErrorCode
import com.fenrovex.cebm.miniprint.android.us.printer.model.Packet
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterCommand
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.printer.model.TimerShoot
import com.fenrovex.cebm.miniprint.android.us.printer.model.getPrinterError
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog
import com.fenrovex.cebm.miniprint.android.us.utils.threadpool.DefaultExecutor
import com.fenrovex.cebm.miniprint.android.us.printer.utils.BytesUtil
import java.io.InputStream
import java.nio.ByteBuffer
import java.util.concurrent.Executor

class PrinterShooting(private val mSPPConnection: ISPPConnection) : OnConnectingListener {

    /**
     * Task of the latest request; a new request replaces it without cancelling the old one, and
     * both disconnect handling and resetConnection cancel only the current one.
     */
    private var mUpgradeTask: TransferDataAsyncTask? = null
     private val mUIExecutor: Executor

    private var mListener: ShootingListener? = null

    init {
        mSPPConnection.subscribeConnecting(this)
        mUIExecutor = DefaultExecutor.instance.mainTaskExecutor()
    }

    /**
     * A dropped link ends the shoot: the state is cleared, the transfer task cancelled and the
     * listener told DISCONNECT on the main executor. Both the connection and the transfer task may
     * report the same drop, so the listener is dropped once told and hears it only once.
     */
    override fun onDisconnected(deviceAddress: String) {
        mSPPConnection.statePrinter = StatePrinter.NONE
        mUpgradeTask?.cancel(true)
        mUIExecutor.execute {
            mListener?.onError(PrinterError.DISCONNECT)
            mListener = null
        }
        mSPPConnection.unsubscribeConnecting(this)
    }

    override fun onConnected(deviceAddress: String) {
        // nothing
    }

    private fun onReceivedRawData(inputStream: InputStream) {
        // Reads until all 34 bytes have arrived. If the stream ends first, the rest of the buffer
        // stays zero.
        val buffer = ByteArray(Packet.PACKET_SIZE)
        BytesUtil.readUntilFull(inputStream, buffer)
        val packet = Packet(buffer)
        // The error code is the first byte of the payload.
        val error = getPrinterError(ByteBuffer.wrap(packet.payload).get())

        handleReceivedPacket(packet, error)
    }

    /**
     * Only the three shoot commands are expected; any other command is reported through
     * onErrorElse and resets the link.
     */
    @ExperimentalUnsignedTypes
    private fun handleReceivedPacket(packet: Packet, error: PrinterError) {
        when (packet.command.toUByte()) {
            PrinterCommand.PHOTO_SHOOT_ACK.command.toUByte() -> {
                DebugLog.d("PhotoShoot: PHOTO_SHOOT_ACK $error")
                // An ack with an ignorable code counts as accepted. Any other code is reported and
                // the link reset, both on the main executor.
                if (CheckIgnoreErrorCode.isIgnoreErrorCodeShootingNoBusy(error)) {
                    mUIExecutor.execute {
                        mListener?.onAckPhoto()
                    }
                    return
                }

                mUIExecutor.execute {
                    mListener?.onError(error)
                    resetConnection()
                }
            }

            PrinterCommand.PHOTO_SHOOT_START.command.toUByte() -> {
                DebugLog.d("PhotoShoot: PHOTO_SHOOT_START error $error")
                // onStartShoot is posted even when the code is an error, so the listener can see
                // onStartShoot followed by onError.
                mUIExecutor.execute {
                    mListener?.onStartShoot()
                }

                if (CheckIgnoreErrorCode.isIgnoreErrorCodeShooting(error)) {
                    return
                }
                mUIExecutor.execute {
                    mListener?.onError(error)
                    resetConnection()
                }
            }

            PrinterCommand.PHOTO_SHOOT_END.command.toUByte() -> {
                // A BUSY end frame is skipped entirely, with no callback and no reset.
                if (error != PrinterError.BUSY) {
                    DebugLog.d("PhotoShoot: PHOTO_SHOOT_END $error")
                    if (CheckIgnoreErrorCode.isIgnoreErrorCodeShootingNoBusy(error)) {
                        mUIExecutor.execute {
                            mListener?.onEndShoot()
                        }
                    } else {
                        mUIExecutor.execute {
                            mListener?.onError(error)
                        }
                    }
                    // Unlike the other branches, this reset runs at once on the receiving thread,
                    // possibly before the posted callback has run.
                    resetConnection()
                }
            }

            else -> {
                DebugLog.d("PhotoShoot: ${packet.command} $error")
                mUIExecutor.execute {
                    mListener?.onErrorElse()
                    resetConnection()
                }
            }
        }
    }

    /**
     * The order matters. State is cleared and this object unsubscribed so the deliberate drop is
     * not reported as DISCONNECT, then the link is closed silently and reopened, and finally the
     * transfer task is cancelled. Subscription happens only in init, so this object hears no later
     * drops.
     */
    fun resetConnection() {
        mSPPConnection.statePrinter = StatePrinter.NONE
        mSPPConnection.unsubscribeConnecting(this)
        mSPPConnection.disconnectWithoutNotify(true)
        mSPPConnection.connect()
        mUpgradeTask?.cancel(true)
    }

    fun request(
        timerShoot: TimerShoot, iTime: Long, timezone: Int,
        nGPSLati: Byte, nGPSLatiByte: Int, nGPSLongti: Byte,
        nGPSLongtiByte: Int
    ) {
        mUpgradeTask = TransferDataAsyncTask(mSPPConnection.inputStream, mSPPConnection.outputStream, false,
            {
                convertTimeLocationToBytes(iTime, timezone, nGPSLati, nGPSLatiByte,
                    nGPSLongti, nGPSLongtiByte, timerShoot).apply {
                        Packet(PrinterCommand.PHOTO_SHOOT_READY.command).also { packet ->
                            packet.payload = this
                            // The timer code also goes into raw frame byte 22, besides payload
                            // byte 14.
                            packet.bytes[22] = timerShoot.hex.toByte()
                            it.writeData(packet.bytes)
                        }
                    }
            }, {
            onReceivedRawData(it)
        }, {
            onDisconnected("")
        })
        // Runs on the shared background pool so the blocking stream reads stay off the main
        // thread.
        mUpgradeTask?.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * Packs the values big-endian into a 26-byte payload. Byte 0 to 3 hold the time, byte 4 the
     * latitude byte and 5 to 8 the latitude int, byte 9 the longitude byte and 10 to 13 the
     * longitude int, byte 14 the timer and 15 to 16 the timezone.
     */
    private fun convertTimeLocationToBytes(
        iTime: Long,
        timezone: Int,
        nGPSLati: Byte,
        iGPSLatiByte: Int,
        nGPSLoti: Byte,
        iGPSLongtiByte: Int,
        timerShoot: TimerShoot
    ): ByteArray {
        val result = ByteArray(26)  // unit:byte
        // Only the low 32 bits of the time are kept; for example 0x12345678 gives bytes 12, 34,
        // 56, 78.
        val iTimeMe = iTime.toInt()

        result[0] = ((iTimeMe and BYTE_CONVERT_24) shr 24).toByte()
        result[1] = ((iTimeMe and BYTE_CONVERT_16) shr 16).toByte()
        result[2] = ((iTimeMe and BYTE_CONVERT_8) shr 8).toByte()
        result[3] = (iTimeMe and BYTE_CONVERT_DEFAULT).toByte()

        result[4] = nGPSLati
        result[5] = ((iGPSLatiByte and BYTE_CONVERT_24) shr 24).toByte()
        result[6] = ((iGPSLatiByte and BYTE_CONVERT_16) shr 16).toByte()
        result[7] = ((iGPSLatiByte and BYTE_CONVERT_8) shr 8).toByte()
        result[8] = (iGPSLatiByte and BYTE_CONVERT_DEFAULT).toByte()

        result[9] = nGPSLoti
        result[10] = ((iGPSLongtiByte and BYTE_CONVERT_24) shr 24).toByte()
        result[11] = ((iGPSLongtiByte and BYTE_CONVERT_16) shr 16).toByte()
        result[12] = ((iGPSLongtiByte and BYTE_CONVERT_8) shr 8).toByte()
        result[13] = (iGPSLongtiByte and BYTE_CONVERT_DEFAULT).toByte()

        result[14] = timerShoot.hex.toByte()

        // Only the low 16 bits of the timezone are sent, in two's complement; for example -480 is
        // 0xFE20, giving FE then 20.
        result[15] = ((timezone and BYTE_CONVERT_8) shr 8).toByte()
        result[16] = (timezone and BYTE_CONVERT_DEFAULT).toByte()
        // [17]~[25] stay 0
        return result
    }

    fun setPhotoShootListener(listener: ShootingListener) {
        mListener = listener
    }

    companion object {
        /**
         * These are the masks for each byte of an Int: 0xFF, 0xFF00, 0xFF0000 and 0xFF000000.
         * Shifting after masking leaves that byte in the low bits for toByte.
         */
        private const val BYTE_CONVERT_DEFAULT = 255
        private const val BYTE_CONVERT_8 = 65280
        private const val BYTE_CONVERT_16 = 16711680
        private const val BYTE_CONVERT_24 = -16777216
    }

    /**
     * Every callback from this class is delivered through the main executor.
     */
    interface ShootingListener {
        fun onStartShoot()
        fun onAckPhoto()
        fun onEndShoot()
        fun onStartPrint()
        fun onError(error: PrinterError)
        fun onErrorElse()
    }
}
