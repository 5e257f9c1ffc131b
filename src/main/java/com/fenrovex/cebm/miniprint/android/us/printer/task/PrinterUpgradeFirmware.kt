package com.fenrovex.cebm.miniprint.android.us.printer.task

import android.os.AsyncTask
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

class PrinterUpgradeFirmware private constructor(private val mSPPConnection: ISPPConnection) :
        OnConnectingListener, IPrinterUpgradeFirmwareControl {
    
    private var mErrorOccur = false
    private lateinit var mFirmwareData: ByteArray
    private var mListener: ProgressChangedListener? = null
    private var mUpgradeTask: TransferDataAsyncTask? = null
    private var mWriter: BluetoothSocketWriter? = null
    private val mUIExecutor: Executor
    private var isResetConnection = false
    
    /**
     * All chunk sends run on the main looper, so they are serialised and never overlap.
     */
    private val mSendPacketHandler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }
    private var mUpdatePrinterType = UpdatePrinterType.FIRMWARE
    
    init {
        mSPPConnection.subscribeConnecting(this)
        mUIExecutor = DefaultExecutor.getInstance().mainTaskExecutor()
    }
    
    override fun onConnected(deviceAddress: String) = Unit
    
    override fun onDisconnected(deviceAddress: String) {
        mUpgradeTask?.cancel(true)
        mSPPConnection.unsubscribeConnecting(this)
        // Setting this ends any pending send loop on its next step.
        mErrorOccur = true
        // A disconnect caused by resetConnection has already reported its own error, so no second
        // DISCONNECT is sent.
        if (!isResetConnection) {
            mUIExecutor.execute {
                mListener?.onError(PrinterError.DISCONNECT)
            }
        }
    }
    
    override fun upgrade(firmwareData: ByteArray, dataClassicfication: UpdatePrinterType, isUpgradeFwTmd: Boolean) {
        mFirmwareData = firmwareData
        mUpdatePrinterType = dataClassicfication
        // Cleared so that disconnects during this new upgrade are reported again.
        isResetConnection = false
        
        mUpgradeTask = TransferDataAsyncTask(
            mSPPConnection.inputStream,
            mSPPConnection.outputStream,
            false,
            { writer ->
                mWriter = writer
                
                // The start packet payload is the firmware size as three big-endian bytes followed
                // by the data type byte. For example, 0x012345 bytes gives 0x01, 0x23, 0x45. Only
                // the low 24 bits of the size are sent.
                val packetStart = Packet(0x300)
                packetStart.payload = byteArrayOf(
                    ((mFirmwareData.size and 0xff0000) shr 16).toByte(),
                    ((mFirmwareData.size and 0xff00) shr 8).toByte(),
                    (mFirmwareData.size and 0xff).toByte(),
                    dataClassicfication.hex
                )
                // The data is sent only after the printer answers this start packet with 0x200.
                writer.writeData(packetStart.bytes)
            },
            { inputStream ->
                onReceivedRawData(inputStream, isUpgradeFwTmd)
            },
            { onDisconnected("") }
        )
        mUpgradeTask?.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }
    
    private fun onReceivedRawData(inputStream: InputStream, isUpgradeFwTmd: Boolean) {
        // Responses from the printer are fixed 34-byte packets
        if (inputStream.available() >= 34) {
            val receivedData = ByteArray(34)
            inputStream.read(receivedData)
            
            val packet = Packet(receivedData)
            // The first payload byte is the status code that is mapped to a PrinterError.
            val byte = ByteBuffer.wrap(packet.payload).get()
            handleReceivedPacket(packet, getPrinterError(byte), isUpgradeFwTmd)
        }
    }
    
    private fun handleReceivedPacket(packet: Packet, error: PrinterError, isUpgradeFwTmd: Boolean) {
        when (packet.command) {
            0x200 -> {
                DebugLog.d("COMMAND_START_SEND")
                // Cleared here so an error flag left by an earlier attempt does not stop this send
                // loop.
                mErrorOccur = false
                mUIExecutor.execute {
                    mListener?.onStartUpgrade()
                }
                try {
                    val printerInfo = PrinterService.getInstance().getCurrentPrinter()
                    // Product code 0x11 gets raw 1024-byte writes with no packet header and no
                    // delay. Every other printer gets 0x500 packets of up to 970 bytes, spaced by
                    // SEND_BULK_TRANSFER_MILLISECOND_DELAY.
                    if (printerInfo?.productCode_2 == "0x11") {
                        repeatSendFirmware(0, 1024)
                    } else {
                        repeatSendFirmwareBulkTransfer(0, 970)
                    }
                } catch (e: IOException) {
                    DebugLog.e(e.toString())
                    FirebaseHelper.log(e)
                    resetConnection()
                    
                    mUIExecutor.execute {
                        mListener?.onError(PrinterError.UPGRADE_FAIL)
                    }
                    
                }
            }
            0x302 -> {
                DebugLog.d("COMMAND_UPDATE_ACK")
                // Status 0x00 means started, 0x01 finished and 0x02 failed.
                when (error.code) {
                    0x01 -> {
                        DebugLog.d("COMMAND_UPDATE_ACK_STAUS_FINISH")
                        mUIExecutor.execute {
                            mListener?.onUpgradedSuccessfully()
                        }
                        // A TMD upgrade drops the link afterwards. Otherwise only the transfer
                        // task stops and the connection stays open.
                        if (isUpgradeFwTmd) {
                            disConnectionTimeout()
                        } else {
                            mUpgradeTask?.cancel(true)
                        }
                    }
                    0x02 -> {
                        DebugLog.d("COMMAND_UPDATE_ACK_STAUS_FAIL")
                        mUIExecutor.execute {
                            mListener?.onError(PrinterError.UPGRADE_FAIL)
                        }
                        resetConnection()
                    }
                    0x00 -> {
                        DebugLog.d("COMMAND_UPDATE_ACK_STAUS_START")
                    }
                }
            }
            0x201 -> {
                DebugLog.d("COMMAND_END_RECEIVE")
            }
            0x400 -> {
                DebugLog.d("COMMAND_ERROR_MESSAGE")
                mUIExecutor.execute {
                    mListener?.onError(error)
                }
                mErrorOccur = true
                resetConnection()
            }
            else -> {
                DebugLog.d("Other command: ${packet.command} $error")
            }
        }
    }
    
    private fun resetConnection() {
        // Set first so the disconnect callback from the cancelled task stays quiet.
        isResetConnection = true
        // Unsubscribed before the link drops so this instance gets no callback from it.
        mSPPConnection.unsubscribeConnecting(this)
        mSPPConnection.disconnectWithoutNotify(true)
        mSPPConnection.connect()
        mUpgradeTask?.cancel(true)
        mSPPConnection.unsubscribeConnecting(this)
    }
    
    /**
     * disConnect device when timeout
     *
     */
    override fun disConnectionTimeout() {
        //unsubscribe connecting
        mSPPConnection.unsubscribeConnecting(this)
        
        // The link is closed without notifying the other connection listeners.
        mSPPConnection.disconnectWithoutNotify()
        
        mUpgradeTask?.cancel(true)
        //unsubscribe connecting
        mSPPConnection.unsubscribeConnecting(this)
    }
    
    /**
     * Repeatedly sends firmware data packets in chunks.
     * Waits [SEND_BULK_TRANSFER_MILLISECOND_DELAY] ms between each packet.
     * Updates upgrade progress percentage and notifies the listener.
     * Stops when entire firmware is sent or an error occurs.
     *
     * @param start Starting offset of firmware data to send.
     * @param size Number of bytes to send in this batch.
     */
    private fun repeatSendFirmwareBulkTransfer(start: Int, size: Int) {
        var sizeSend = size
        mSendPacketHandler.postDelayed({
            var end = start + sizeSend
            val packet = Packet(0x500, sizeSend + 10)
            // Bytes 8 and 9 carry this chunk's length, big-endian. For example, 970 gives 0x03,
            // 0xCA.
            packet.bytes[8] = (sizeSend and 0xff00 shr 8).toByte()
            packet.bytes[9] = (sizeSend and 0xff).toByte()
            packet.bulkPayload = mFirmwareData.copyOfRange(start, end)
            
            mWriter?.writeData(packet.bytes)
            
            // The next chunk shrinks so the last one ends exactly at the end of the data. For 2000
            // bytes in 970-byte chunks, the sends are 0–970, 970–1940 and 1940–2000.
            sizeSend = if (end + sizeSend > mFirmwareData.size) {
                mFirmwareData.size - end
            } else {
                sizeSend
            }
            
            // Progress is based on the end offset of the chunk just written. For example, 970 of
            // 2000 bytes gives 48 percent.
            val percent = end * 100 / mFirmwareData.size
            mListener?.onProgressing(percent, end / 1024, mFirmwareData.size / 1024)
            
            // Sending stops once the whole image is written, or once a disconnect or an error
            // message sets mErrorOccur.
            if (end < mFirmwareData.size && !mErrorOccur) {
                repeatSendFirmwareBulkTransfer(end, sizeSend)
            }
        }, SEND_BULK_TRANSFER_MILLISECOND_DELAY)
    }
    
    /**
     * Sends raw firmware data without packet headers, used for printers with product code 0x11.
     */
    private fun repeatSendFirmware(start: Int, size: Int) {
        mSendPacketHandler.post {
            // The chunk logic lives in the companion object, so the instance is passed in
            // explicitly.
            sendFirmwareChunk(size, start, this)
        }
    }
    
    /**
     * Sets the listener to receive callbacks about upgrade progress.
     *
     * @param listener Implementation of ProgressChangedListener interface.
     */
    override fun setOnUpgradeListener(listener: ProgressChangedListener) {
        mListener = listener
    }
    
    /**
     * Listener interface for firmware upgrade progress and status callbacks.
     */
    interface ProgressChangedListener {
        /**
         * Called when error occurs during firmware upgrade.
         *
         * @param error Error enum from printer (used for printer status).
         */
        fun onError(error: PrinterError)
        
        /**
         * Called during firmware sending progress.
         *
         * @param percentage Progress percentage 0-100.
         * @param dataSend Number of KB sent so far.
         * @param sizeFile Total firmware size in KB.
         */
        fun onProgressing(percentage: Int, dataSend: Int, sizeFile: Int)
        fun onStartUpgrade()
        fun onUpgradedSuccessfully()
    }
    
    companion object {
        /**
         * This is the pause between consecutive bulk packets.
         */
        private const val SEND_BULK_TRANSFER_MILLISECOND_DELAY = 80L
        
        /**
         * Factory method to create an instance of PrinterUpgradeFirmware.
         *
         * @param sppConnection The Bluetooth connection interface.
         * @return Instance of PrinterUpgradeFirmware as IPrinterUpgradeFirmwareControl
         */
        fun newInstance(sppConnection: ISPPConnection): IPrinterUpgradeFirmwareControl =
                PrinterUpgradeFirmware(sppConnection)
        
        /**
         * Sends the next chunk of firmware data recursively.
         * Updates upgrade progress percentage and notifies the listener.
         * Stops when the entire firmware has been sent or an error occurs.
         *
         * @param size Number of bytes to send in this chunk.
         * @param start Offset in firmware data where this chunk starts.
         * @param firmware Instance whose firmware data is sent.
         */
        private fun sendFirmwareChunk(size: Int, start: Int, firmware: PrinterUpgradeFirmware) {
            var sizeSend = size
            var end = start + sizeSend
            // The end offset is clamped so the last chunk never reads past the data.
            if (end > firmware.mFirmwareData.size) end = firmware.mFirmwareData.size
            val dataSend = firmware.mFirmwareData.copyOfRange(start, end)
            firmware.mWriter?.writeData(dataSend)
            
            val percent = end * 100 / firmware.mFirmwareData.size
            firmware.mListener?.onProgressing(percent, end / 1024, firmware.mFirmwareData.size / 1024)
            
            // Works the same way as the bulk path: the final chunk covers only the bytes that
            // remain.
            sizeSend = if (end + sizeSend > firmware.mFirmwareData.size) {
                firmware.mFirmwareData.size - end
            } else {
                sizeSend
            }
            
            if (end < firmware.mFirmwareData.size && !firmware.mErrorOccur) {
                firmware.repeatSendFirmware(end, sizeSend)
            }
        }
    }
}
