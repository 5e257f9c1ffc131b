/*
 * Runs a firmware upgrade over an already connected SPP link. upgrade starts a 20-second timer and
 * a TransferDataAsyncTask; once that task is connected, it announces the firmware size, then
 * parses each 34-byte reply. A start-send reply (512) begins chunked sending on the main looper,
 * either as raw 1024-byte slices or as 970-byte bulk packets, chosen by the current printer's
 * product code. Status replies, error packets, BUSY, a disconnect or the timer end the upgrade:
 * they cancel the task and the timer, unsubscribe, and report to the listener through the UI
 * executor. mErrorOccur is shared between reply handling and the send loops, and it stops further
 * chunks.
 */
package com.fenrovex.cebm.miniprint.android.us.printer.task

import android.os.AsyncTask
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import com.fenrovex.cebm.miniprint.android.us.printer.BluetoothSocketWriter
import com.fenrovex.cebm.miniprint.android.us.printer.ISPPConnection
import com.fenrovex.cebm.miniprint.android.us.printer.OnConnectingListener
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterService
import com.fenrovex.cebm.miniprint.android.us.printer.TransferDataAsyncTask
import com.fenrovex.cebm.miniprint.android.us.printer.model.Packet
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.printer.model.getPrinterError
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog
import com.fenrovex.cebm.miniprint.android.us.utils.threadpool.DefaultExecutor
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.FirebaseHelper
import java.io.IOException
import java.io.InputStream
import java.nio.ByteBuffer
import java.util.concurrent.Executor

/**
 * Acts as the connecting listener so that a dropped link ends the upgrade; instances come only
 * from newInstance.
 */
class PrinterUpgradeTmd private constructor(private val mSPPConnection: ISPPConnection) : OnConnectingListener {

    /**
     * While this is null, every progress, start, success and error event is silently dropped, so
     * set it before calling upgrade.
     */
    private var mListener: ProgressChangedListener? = null
    /**
     * Set true by a disconnect, the timer, BUSY and error packets; cleared by a start-send reply
     * and by unknown commands. Both send loops check it before scheduling their next chunk.
     */
    private var mErrorOccur: Boolean = false
    private var mUpgradeTask: TransferDataAsyncTask? = null
    /**
     * Assigned in upgrade before the task runs; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mFirmwareData: ByteArray


    private val mUIExecutor: Executor = DefaultExecutor.instance.mainTaskExecutor()
    /**
     * Supplied by the task's connect callback; until then the null-safe writes send nothing.
     */
    private var mWriter: BluetoothSocketWriter? = null
    private var mCountDownTimer: CountDownTimer? = null


    /**
     *  Handler on the main looper used to post the packet sends.
     * */
    private val mSendPacketHandler:Handler by lazy {
        // Because this handler uses the main looper, every chunk is written and every progress
        // callback is made on the main thread.
        Handler(Looper.getMainLooper())
    }

    companion object {

        /**
         * @param sppConnection is an instance of the connected SPP connection with
         *                      the printer.
        */
        fun newInstance(sppConnection: ISPPConnection): PrinterUpgradeTmd {
            return PrinterUpgradeTmd(sppConnection)
        }

        // Delay between two bulk transfer packets
        private const val SEND_BULK_TRANSFER_MILLISECOND_DELAY = 80L
    }


    override fun onConnected(deviceAddress: String) {
        DebugLog.d("onConnect")
    }

    override fun onDisconnected(deviceAddress: String) {
        DebugLog.d("onDisconnect")
        // The flag is set last, after the error has been queued, so a send loop already on the
        // main looper may still write one more chunk.
        mUpgradeTask?.cancel(true)
        mCountDownTimer?.cancel()
        mSPPConnection.unsubscribeConnecting(this)
        mUIExecutor.execute {
            mListener?.onError(PrinterError.DISCONNECT)
        }
        mErrorOccur = true
    }


    /**
     * Update a new firmware.
     * @param firmwareData is a new firmware data
    */
    fun upgrade(firmwareData: ByteArray) {
        // One 20-second timer covers the whole upgrade; nothing in the code restarts it while
        // chunks are flowing.
        startCountDown()
        mFirmwareData = firmwareData
        mUpgradeTask = TransferDataAsyncTask(mSPPConnection.inputStream, mSPPConnection.outputStream, false,
                {
                    mWriter = it
                    val packet = Packet(768)
                    // Command 768 carries the size as three big-endian bytes followed by 0x01;
                    // e.g. 70000 = 0x011170 gives 0x01, 0x11, 0x70, 0x01. Any bits above 24 are
                    // dropped.
                    val b3 = ((mFirmwareData.size and 0xFF0000) shr 16).toByte()
                    val b2 = ((mFirmwareData.size and 0xFF00) shr 8).toByte()
                    val b1 = (mFirmwareData.size and 0xFF).toByte()
                    packet.payload = byteArrayOf(b3, b2, b1, 0x01)
                    it.writeData(packet.getBytes())
                }, {
            onReceivedRawData(it)
        }, {
            // A closed link from the task is treated as a disconnect with an empty address.
            onDisconnected("")
        })
        mUpgradeTask!!.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    private fun startCountDown() {
        DebugLog.d("startCountDown")
        // Runs for 20000 ms with 1000 ms ticks; only onFinish does anything.
        mCountDownTimer = object : CountDownTimer(20000, 1000) {
            override fun onTick(millisUntilFinished: Long) {

            }

            // On expiry it cancels the task, raises the error flag so the send loops stop,
            // notifies the listener and unsubscribes.
            override fun onFinish() {
                mUpgradeTask?.cancel(true)
                mErrorOccur = true
                mUIExecutor.execute {
                    mListener?.onUpgradedSuccessfully()
                }
                mSPPConnection.unsubscribeConnecting(this@PrinterUpgradeTmd)
            }
        }.apply {
            start()
        }
    }

    private fun onReceivedRawData(inputStream: InputStream) {
        val available = inputStream.available()
        // A reply is read only once 34 bytes are waiting; fewer bytes stay in the stream for a
        // later callback.
        if (available >= 34) {
            val buffer = ByteArray(34)
            inputStream.read(buffer)
            Packet(buffer).also { packet ->
                val errorCode = getPrinterError(ByteBuffer.wrap(packet.payload).get())
                // BUSY ends the upgrade, but the packet is still dispatched below. The error flag
                // that stops the chunk loops is raised after the dispatch.
                if (errorCode == PrinterError.BUSY) {
                    mUIExecutor.execute {
                        mListener?.onError(PrinterError.BUSY)
                    }
                    mSPPConnection.unsubscribeConnecting(this)
                    mUpgradeTask?.cancel(true)
                    mCountDownTimer?.cancel()
                }
                handleReceivedPacket(packet)
                if (errorCode == PrinterError.BUSY) {
                    mErrorOccur = true
                }
            }
        }
    }

    private fun handleReceivedPacket(packet: Packet) {
        DebugLog.d(packet.getCommand().toString())
        // Commands handled: 512 starts sending, 513 is only logged, 770 carries an upgrade status,
        // and 1024 signals an error.
        when (packet.getCommand()) {
            512 ->
            {
                DebugLog.d("COMMAND_START_SEND")
                mErrorOccur = false
                mUIExecutor.execute { mListener?.onStartUpgrade() }
                try {
                    val currentPrinter = PrinterService.instance.getCurrentPrinter()
                    // The product code is compared as the literal string "0x11"; any other value,
                    // including null, selects the bulk-transfer path.
                    if (currentPrinter?.productCode_2 == "0x11") {
                        repeatSendTMD(0, 1024)
                    } else {
                        repeatSendFirmwareBulkTransfer(0, 970)
                    }
                } catch (e: IOException) {
                    DebugLog.e(e.toString())
                    FirebaseHelper.log(e)
                    mUIExecutor.execute { mListener?.onError(PrinterError.UPGRADE_FAIL) }
                    if (mCountDownTimer != null) {
                        mCountDownTimer!!.cancel()
                    }
                }
            }
            513 -> DebugLog.d("COMMAND_END_RECEIVE")
            770 -> {
                // Payload byte 0 logs start, 1 finishes successfully, 2 fails; other values are
                // ignored.
                val status = ByteBuffer.wrap(packet.getPayload()).get()
                when (status.toInt()) {
                    0 -> DebugLog.d("COMMAND_UPDATE_ACK_STAUS_START")
                    1 -> {
                        DebugLog.d("COMMAND_UPDATE_ACK_STAUS_FINISH")
                        mUpgradeTask?.cancel(true)
                        if (mCountDownTimer != null) {
                            mCountDownTimer!!.cancel()
                        }
                        mUIExecutor.execute {
                            mListener?.onUpgradedSuccessfully()
                        }
                        mSPPConnection.unsubscribeConnecting(this)
                    }
                    2 -> {
                        DebugLog.d("COMMAND_UPDATE_ACK_STAUS_FAIL")
                        mUpgradeTask?.cancel(true)
                        if (mCountDownTimer != null) {
                            mCountDownTimer!!.cancel()
                        }
                        mUIExecutor.execute {
                            mListener?.onError(PrinterError.UPGRADE_FAIL)
                        }
                        mSPPConnection.unsubscribeConnecting(this)
                    }
                }
            }
            // An error packet ends the upgrade and raises the flag, so pending loops stop after
            // their current chunk.
            1024 -> {
                DebugLog.d("COMMAND_ERROR_MESSAGE")
                mUIExecutor.execute { mListener?.onError(PrinterError.UPGRADE_FAIL) }
                mSPPConnection.unsubscribeConnecting(this)
                mUpgradeTask?.cancel(true)
                if (mCountDownTimer != null) {
                    mCountDownTimer!!.cancel()
                }
                mErrorOccur = true
            }
            else -> {
                DebugLog.d("Other command: ${packet.getCommand()}")
                // Clearing the flag here lets the loops keep going when unrelated packets arrive.
                mErrorOccur = false
            }
        }
    }

    // Recursive send bulk transfer with 970 byte once a time, loop until the end of transfer
    private fun repeatSendFirmwareBulkTransfer(startIndex: Int, currentBufferSize: Int) {
    // Each call posts one chunk and re-posts itself, so the call stack does not grow across
    // chunks.
    mSendPacketHandler.postDelayed({
        var currentBufferSize = currentBufferSize
        DebugLog.d("repeatSendFirmwareBulkTransfer")
        var start = startIndex
        var end = start + currentBufferSize
        // The packet is sized to the chunk plus 10 bytes, and bytes 8 and 9 hold the chunk length
        // big-endian; e.g. 970 = 0x03CA gives 0x03, 0xCA.
        val packet: Packet = Packet(1280, currentBufferSize + 10)
        (packet.getBytes())[8] = ((currentBufferSize and 0xFF00) shr 8).toByte()
        (packet.getBytes())[9] = (currentBufferSize and (0xFF)).toByte()
        packet.setBulkPayload(mFirmwareData.copyOfRange(start, end))
        mWriter?.writeData(packet.getBytes())
        // Get next start pointer
        start = end
        end = start + currentBufferSize
        // The final chunk shrinks to fit. For a 2000-byte image the chunks are 0–970, 970–1940 and
        // then 60 bytes, with progress 48, 97 and 100.
        if (end > mFirmwareData.size) {
            currentBufferSize = mFirmwareData.size - start
        }
        // Progress is reported after the write, so the last chunk reports 100.
        mListener?.onProgressing(start * 100 / mFirmwareData.size)
        if (start < mFirmwareData.size && !mErrorOccur) {
            repeatSendFirmwareBulkTransfer(start, currentBufferSize)
        } else {
            DebugLog.d("TMD transfer finish")
        }
    }, SEND_BULK_TRANSFER_MILLISECOND_DELAY)
    }

    // Recursively send the TMD data in chunks of the given size, loop until the end of transfer
    private fun repeatSendTMD(startIndex: Int, currentBufferSize: Int) {
        mSendPacketHandler.post(Runnable {
            var currentBufferSize = currentBufferSize
            var start = startIndex
            var end = start + currentBufferSize
            // Progress is computed before the write, so the last value reported is below 100; e.g.
            // 2048 bytes in 1024-byte slices report 0 and 50.
            val progress = (start.toFloat() * 100 / mFirmwareData.size).toInt()
            mListener?.onProgressing(progress)
            val tmd = mFirmwareData.copyOfRange(start, end)
            // The slice is written as raw bytes with no Packet framing, unlike the bulk path.
            mWriter?.writeData(tmd)
            start = end
            end = start + currentBufferSize
            if (end > mFirmwareData.size) {
                currentBufferSize = mFirmwareData.size - start
            }
            if (start < mFirmwareData.size && !mErrorOccur) {
                repeatSendTMD(start, currentBufferSize)
            }
        })
    }

    /**
     * The listener interface notified about the firmware upgrade status.
    */
    interface ProgressChangedListener {
        fun onStartUpgrade()
        fun onUpgradedSuccessfully()
        fun onProgressing(percentage: Int)
        fun onError(error: PrinterError)
    }


    /**
     * Replaces any earlier listener; events already queued on the UI executor read whichever
     * listener is set when they run.
     */
    fun setOnUpgradeListener(listener: ProgressChangedListener) {
        mListener = listener
    }

}
