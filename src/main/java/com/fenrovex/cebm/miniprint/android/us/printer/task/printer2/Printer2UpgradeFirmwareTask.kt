/*
 * Runs a firmware or TMD upgrade of a printer over an SPP connection. printer2Upgrade starts a
 * TransferDataAsyncTask whose first callback writes a request packet carrying the image size and
 * type. Replies from the printer arrive as 34-byte packets in onReceivedRawDataPrinter2. A ready
 * reply starts repeatSendFirmware, which streams the image in chunks on the main looper. A
 * completion reply reports success or failure. The data, writer and the mErrorOccur and
 * isResetConnection flags are shared across these callbacks, and the listener should be set before
 * printer2Upgrade so that no events are missed.
 */
package com.fenrovex.cebm.miniprint.android.us.printer.task.printer2

import android.os.AsyncTask
import android.os.Handler
import android.os.Looper
import com.fenrovex.cebm.miniprint.android.us.printer.BluetoothSocketWriter
import com.fenrovex.cebm.miniprint.android.us.printer.ISPPConnection
import com.fenrovex.cebm.miniprint.android.us.printer.OnConnectingListener
import com.fenrovex.cebm.miniprint.android.us.printer.TransferDataAsyncTask
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.printer.model.getPrinterError
import com.fenrovex.cebm.miniprint.android.us.printer.model.printer2.Printer2Command
import com.fenrovex.cebm.miniprint.android.us.printer.model.printer2.Printer2Packet
import com.fenrovex.cebm.miniprint.android.us.printer.task.BulkTransferBase
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog
import com.fenrovex.cebm.miniprint.android.us.utils.threadpool.DefaultExecutor
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.FirebaseHelper
import java.io.IOException
import java.io.InputStream
import java.nio.ByteBuffer
import java.util.concurrent.Executor

class Printer2UpgradeFirmwareTask private constructor(private val mSPPConnection: ISPPConnection) :
    OnConnectingListener, IPrinter2UpgradeFirmwareControl {
    private var mUpgradeTask: TransferDataAsyncTask? = null
    /**
     * Set only by printer2Upgrade, and read by the chunk loop; reading it before an upgrade starts
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var mFirmwareData: ByteArray
    /**
     * Assigned in the transfer task's first callback; while it is null, chunk writes are skipped
     * by the safe call.
     */
    private var mWriter: BluetoothSocketWriter? = null
    private val mUIExecutor: Executor
    private var mListener: Printer2ProgressChangedListener? = null
    /**
     * Set by onDisconnected to stop the chunk loop between posts; cleared again when the printer
     * sends a ready reply.
     */
    private var mErrorOccur = false
    /**
     * Every firmware chunk is posted separately to this main-looper handler, so the whole image is
     * never written in one blocking pass.
     */
    private val mSendPacketHandler by lazy { Handler(Looper.getMainLooper()) }
    /**
     * Set during resetConnection so that the disconnect it causes is not reported to the listener
     * as DISCONNECT.
     */
    private var isResetConnection = false
    private var updatePrinter2Type: UpdatePrinter2Type = UpdatePrinter2Type.FIRMWARE

    init {
        // Subscribing at construction lets onDisconnected stop the upgrade whenever the link
        // drops.
        mSPPConnection.subscribeConnecting(this)
        mUIExecutor = DefaultExecutor.instance.mainTaskExecutor()
    }

    private fun onReceivedRawDataPrinter2(inputStream: InputStream) {
        // A packet is read only once all 34 bytes are available, so a partial packet stays in the
        // stream.
        if (inputStream.available() >= 34) {
            val bytes = ByteArray(34)
            inputStream.read(bytes)
            val packet = Printer2Packet(bytes)
            val command = packet.command
            getPrinterError(packet.bytes[7], true)
            if (command == Printer2Command.PRINTER_2_UPGRADE_FIRMWARE_ACK.command) {
                // For the upgrade reply, byte 10 holds the printer's readiness status.
                when (packet.bytes[10]) {
                    UPGRADE_READY_ACK_STATUS.toByte() -> {
                        mErrorOccur = false
                        mUIExecutor.execute { mListener?.onPrinter2StartUpgrade() }
                        try {
                            // Streaming starts at offset 0, and each chunk is at most the shared
                            // firmware payload size.
                            repeatSendFirmware(0, BulkTransferBase.payloadSizeForFirmwareUpgrade)
                        } catch (e: IOException) {
                            DebugLog.e(e.toString())
                            FirebaseHelper.log(e)
                            resetConnection()
                            mUIExecutor.execute { mListener?.onPrinter2Error(PrinterError.UPGRADE_FAIL) }
                            return
                        }
                    }
                    // 255.toByte() is -1, which matches a raw status byte of 0xFF.
                    UPGRADE_REJECT_ACK_STATUS.toByte() -> {
                        mUIExecutor.execute { mListener?.onPrinter2Error(PrinterError.PRINTER_II_BUSY) }
                    }
                    else -> {
                        mUIExecutor.execute { mListener?.onPrinter2Error(PrinterError.UPGRADE_FAIL) }
                    }
                }
            } else if (command == Printer2Command.PRINTER_2_UPGRADE_RECEIVE_DATA_ACK.command) {
                DebugLog.d("IVY2 UPGRADE_RECEIVE_DATA_ACK")
                mUIExecutor.execute { mListener?.onPrinter2DataReceiveAck() }
            } else if (command == Printer2Command.PRINTER_2_UPGRADE_COMPLETE_ACK.command) {
                // For the completion reply, the status is in byte 9 instead of byte 10.
                when (packet.bytes[9]) {
                    UPGRADE_ACK_STATUS_COMPLETE_WITH_DELAY.toByte() -> {
                        // Success is reported only after the 16-second wait, and the subscription
                        // stays active until then.
                        Handler(Looper.getMainLooper()).postDelayed({
                            DebugLog.d("IVY2 upgrade UPGRADE_ACK_STATUS_SUCCESS_WITH_DELAY")
                            mUIExecutor.execute { mListener?.onPrinter2UpgradedSuccessfully() }
                            mSPPConnection.unsubscribeConnecting(this)
                        }, UPGRADE_FIRMWARE_SUCCESS_TIME_DELAY)
                    }
                    UPGRADE_ACK_STATUS_FAIL.toByte() -> {
                        DebugLog.d("IVY2 upgrade UPGRADE_ACK_STATUS_FAIL")
                        mUIExecutor.execute { mListener?.onPrinter2Error(PrinterError.UPGRADE_FAIL) }
                        mSPPConnection.unsubscribeConnecting(this)
                    }
                    else -> {
                        // Any status other than 0x10 or 0xFF, including 0x00, counts as success.
                        DebugLog.d("IVY2 upgrade UPGRADE_ACK_STATUS_SUCCESS")
                        mUIExecutor.execute { mListener?.onPrinter2UpgradedSuccessfully() }
                        mSPPConnection.unsubscribeConnecting(this)
                    }
                }
            }
        }
    }

    override fun onConnected(deviceAddress: String) {

    }

    /**
     * Cancels the transfer and sets mErrorOccur so that the next posted chunk does not schedule
     * another one.
     */
    override fun onDisconnected(deviceAddress: String) {
        mUpgradeTask?.cancel(true)
        mSPPConnection.unsubscribeConnecting(this)
        mErrorOccur = true
        if (!isResetConnection) {
            mUIExecutor.execute { mListener?.onPrinter2Error(PrinterError.DISCONNECT) }
        }
    }

    /**
     * Each call replaces the stored image and type and builds a new transfer task; the task's
     * disconnect callback routes into onDisconnected with an empty address.
     */
    override fun printer2Upgrade(firmwareData: ByteArray, updateType: UpdatePrinter2Type) {
        mFirmwareData = firmwareData
        updatePrinter2Type = updateType
        isResetConnection = false
        mUpgradeTask = TransferDataAsyncTask(mSPPConnection.inputStream,
                mSPPConnection.outputStream,
                false,
                { writer ->
                    mWriter = writer
                    val fields = Printer2Packet(
                            Printer2Command.PRINTER_2_UPGRADE_FIRMWARE_ACCESSORY.command)
                    // The wrap shares fields.bytes, so the absolute puts below change the array
                    // that is then written.
                    val buffer = ByteBuffer.wrap(fields.bytes)
                    // firmware size as 4 big-endian bytes followed by the update type, from index 8
                    val header = byteArrayOf(
                            ((firmwareData.size and BYTE_CONVERT_24) shr 24).toByte(),
                            ((firmwareData.size and BYTE_CONVERT_16) shr 16).toByte(),
                            ((firmwareData.size and BYTE_CONVERT_8) shr 8).toByte(),
                            (firmwareData.size and BYTE_CONVERT_DEFAULT).toByte(),
                            updateType.hex
                    )
                    // For example, a 70000-byte image gives 00 01 11 70 at indices 8 to 11, then
                    // the type byte at index 12.
                    for ((index, value) in header.withIndex()) {
                        buffer.put(8 + index, value)
                    }
                    writer.writeData(fields.bytes)
                },
                { inputStream -> onReceivedRawDataPrinter2(inputStream) }
        ) { onDisconnected("") }
        mUpgradeTask?.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * Drops the subscription, disconnects without notification, then cancels the transfer task.
     */
    override fun disConnectionPrinter2Timeout() {
        mSPPConnection.unsubscribeConnecting(this)
        mSPPConnection.disconnectWithoutNotify()
        mUpgradeTask?.cancel(true)
        mSPPConnection.unsubscribeConnecting(this)
    }

    /**
     * Each call writes one chunk, reports progress, and posts the next chunk; the later ones run
     * as separate posts. For example, with a 2500-byte image and a length of 1024, the chunks end
     * at 1024 (40%), 2048 (81%), and then, with the length cut to 452, at 2500 (100%).
     */
    private fun repeatSendFirmware(off: Int, len: Int) {
        mSendPacketHandler.post {
            var len = len
            var end = off + len
            if (end > mFirmwareData.size) end = mFirmwareData.size
            val data = mFirmwareData.copyOfRange(off, end)
            mWriter?.writeData(data)
            // Integer division truncates the values, so the percentage and the KB counts round
            // down.
            val percent = end * 100 / mFirmwareData.size
            mListener?.onPrinter2Progressing(percent, end / 1024, mFirmwareData.size / 1024)
            //prepare length of data to next batch
            if (end + len > mFirmwareData.size) len = mFirmwareData.size - end
            // The loop stops when the image is fully sent or after a disconnect has set
            // mErrorOccur.
            if (end < mFirmwareData.size && !mErrorOccur) {
                repeatSendFirmware(end, len)
            }
        }
    }

    override fun setOnPrinter2UpgradeListener(listener: Printer2ProgressChangedListener) {
        this.mListener = listener
    }

    /**
     * The flag is set first so that the resulting disconnect is not reported as DISCONNECT; the
     * link is then reconnected and the task is cancelled.
     */
    private fun resetConnection() {
        isResetConnection = true
        mSPPConnection.unsubscribeConnecting(this)
        mSPPConnection.disconnectWithoutNotify(true)
        mSPPConnection.connect()
        mUpgradeTask?.cancel(true)
        mSPPConnection.unsubscribeConnecting(this)
    }

    /**
     * onPrinter2Progressing is called straight from the main-looper handler, while the other
     * callbacks go through the UI executor; the methods with empty bodies are optional.
     */
    interface Printer2ProgressChangedListener {
        fun onPrinter2Progressing(percentage: Int, dataSend: Int, sizeFile: Int)
        fun onPrinter2DataReceiveAck() {}
        fun resetConnectSuccess() {}
        fun onPrinter2StartUpgrade()
        fun onPrinter2UpgradedSuccessfully()
        fun onPrinter2Error(error: PrinterError)
    }

    /**
     * hex is written into the request header as the byte after the 4 size bytes.
     */
    enum class UpdatePrinter2Type(val hex: Byte) {
        FIRMWARE(0),
        TMD(1)
    }

    companion object {
        /**
         * These are byte masks; -16777216 is 0xFF000000 as a signed Int, so the top byte of the
         * size can be isolated.
         */
        private const val BYTE_CONVERT_24 = -16777216
        private const val BYTE_CONVERT_16 = 16711680
        private const val BYTE_CONVERT_8 = 65280
        private const val BYTE_CONVERT_DEFAULT = 255
        /**
         * Milliseconds to wait before reporting success when the completion status is 0x10.
         */
        const val UPGRADE_FIRMWARE_SUCCESS_TIME_DELAY = 16000L
        //STATUS
        const val UPGRADE_READY_ACK_STATUS = 1
        const val UPGRADE_REJECT_ACK_STATUS = 255
        const val UPGRADE_ACK_STATUS_COMPLETE_WITH_DELAY = 0x10
        const val UPGRADE_ACK_STATUS_SUCCESS = 0x00
        const val UPGRADE_ACK_STATUS_FAIL = 0xFF
        /**
         * This is the only way to create an instance, and creating one subscribes it to connection
         * events right away.
         */
        fun newInstance(sppConnection: ISPPConnection): IPrinter2UpgradeFirmwareControl {
            return Printer2UpgradeFirmwareTask(sppConnection)
        }
    }
}
