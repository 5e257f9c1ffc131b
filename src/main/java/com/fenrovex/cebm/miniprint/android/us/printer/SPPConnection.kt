/*
 * Sends commands to a Bluetooth SPP printer one at a time. executeTask queues a (request code,
 * task, listener) triple. performNextTask sends the head of the queue only while mExecuteReady is
 * true, and sendPacket writes and reads on the AsyncTask pool. onReadData parses the reply in one
 * of three ways, cancels any timeout, marks the connection ready and sends the next command.
 * onDisconnected empties the queue and may clear the service's current printer.
 */
package com.fenrovex.cebm.miniprint.android.us.printer

import android.bluetooth.BluetoothAdapter
import android.os.AsyncTask
import android.os.Handler
import android.os.Looper
import com.fenrovex.cebm.debug.PacketDebugger
import com.fenrovex.cebm.miniprint.android.us.printer.model.Packet
import com.fenrovex.cebm.miniprint.android.us.printer.model.getPrinterError
import com.fenrovex.cebm.miniprint.android.us.printer.model.printer2.Printer2Packet
import com.fenrovex.cebm.miniprint.android.us.utils.Constant
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog
import com.fenrovex.cebm.miniprint.android.us.utils.threadpool.DefaultExecutor
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.FirebaseHelper
import com.fenrovex.cebm.miniprint.android.us.printer.utils.BytesUtil
import java.io.InputStream
import java.io.OutputStream
import java.nio.ByteBuffer
import java.util.LinkedList
import java.util.Queue

class SPPConnection private constructor(deviceAddress: String) :
    PrinterConnection(deviceAddress, BluetoothAdapter.getDefaultAdapter(), Constant.SPP_UUID),
    ISPPConnection {

    /**
     * A single subscriber for disconnect events: subscribeConnection replaces any earlier one, and
     * onDisconnected drops it after notifying.
     */
    private var mConnectionState: ISPPConnectionState? = null

    /**
     * Pending commands in arrival order, each kept with the request code and listener that its
     * reply is routed to.
     */
    private val mTaskQueue: Queue<Triple<Int, PrinterTask, SPPDataReceiveListener>> = LinkedList()

    /**
     * True when no command is waiting for a reply. It is volatile because the waitReady worker and
     * the socket callbacks read it from other threads.
     */
    @Volatile
    private var mExecuteReady: Boolean = true
    private var mStatePrinter: StatePrinter = StatePrinter.NONE
    /**
     * Timeout timers run on the main thread. removeCallbacksAndMessages(null) in onReadData
     * cancels every pending one, not only the current command's.
     */
    private var handlerRequestTimeoutCommand = Handler(Looper.getMainLooper())

    fun subscribeConnection(connectionState: ISPPConnectionState) {
        mConnectionState = connectionState
    }

    fun unSubscribeConnection() {
        mConnectionState = null
    }

    fun isSubscribeConnection() = mConnectionState != null

    override var statePrinter: StatePrinter
        get() = mStatePrinter
        set(statePrinter) {
            mStatePrinter = statePrinter
        }

    override fun isStatePrintNone(): Boolean {
        return mStatePrinter == StatePrinter.NONE && !mIsResetConnection
    }

    override fun isResetConnection() = mIsResetConnection

    override fun onReadData(
        requestCode: Int,
        inputStream: InputStream,
        listener: SPPDataReceiveListener?
    ) {
        // A listener that handles the reply itself takes priority over isPrinter2. With no
        // listener both flags are false, so the reply is still read as a standard packet but
        // delivered nowhere.
        val isHandleBySelf = listener?.handleBySelf() ?: false
        val isPrinter2 = listener?.isPrinter2() ?: false
        if (isHandleBySelf) {
            listener?.onReadData(
                requestCode,
                inputStream,
                object : BluetoothSocketWriter {
                    override fun writeData(data: ByteArray) {
                        try {
                            mOutputStreamSocket?.write(data)
                            mOutputStreamSocket?.flush()
                        } catch (e: Exception) {
                            DebugLog.e("Could not write data $e")
                            FirebaseHelper.log(e)
                            // A failed write closes both socket streams, so later reads and writes
                            // on this connection fail too.
                            mOutputStreamSocket?.close()
                            mInputStreamSocket?.close()
                        }
                    }
                })
        } else if (isPrinter2) {
            val dataReceived = ByteArray(4096)
            // This is a single read call: the packet is built from whatever bytes it returned, and
            // the rest of the 4096-byte buffer stays zero.
            inputStream.read(dataReceived)
            val packet = Printer2Packet(dataReceived)
            if (PacketDebugger.isEnabled()) with(PacketDebugger) { logReceivedPacket(listener?.objectReferenceName(), packet) }
            val commandID = packet.command
            val error = getPrinterError(packet.status, true)
            listener?.onReceivedPacketPrinterII(requestCode, commandID, error, packet)
        } else {
            val dataReceived = ByteArray(Packet.PACKET_SIZE)
            // Reads until 34 bytes arrive or the stream ends.
            BytesUtil.readUntilFull(inputStream, dataReceived)
            val packet = Packet(dataReceived)
            val commandID = packet.getCommand()
            // The status code is the payload's first byte, because a freshly wrapped ByteBuffer
            // starts at position 0.
            val error =
                getPrinterError(
                    ByteBuffer.wrap(packet.payload).get()
                )
            listener?.onReceivedPacket(requestCode, commandID, error, packet)
        }
        // Cancels the timeout, then sets ready before calling performNextTask. Without that reset
        // the queue would never move past this command.
        handlerRequestTimeoutCommand.removeCallbacksAndMessages(null)
        mExecuteReady = true
        performNextTask()
    }

    private fun performNextTask() {
        if (mExecuteReady) {
            mTaskQueue.poll()?.apply {
                // Cleared before sending, so a concurrent executeTask cannot start a second
                // command while this one waits for its reply.
                mExecuteReady = false
                val requestCode = this.first
                val task = this.second
                val listener = this.third
                // Only opted-in listeners get commandTimerOut, which fires 3000 ms later unless a
                // reply reaches onReadData first.
                if (listener.isHandlerCommandTimeOut()) {
                    handlerRequestTimeoutCommand.postDelayed({
                        listener.commandTimerOut()
                    }, TIME_WAIT_REQUEST_TIME_OUT_SEND_COMMAND)
                }
                sendPacket(requestCode, task, listener)
            }
        }
    }

    private fun sendPacket(
        requestCode: Int,
        task: PrinterTask,
        listener: SPPDataReceiveListener
    ) {
        // The three lambdas write the command through the task, route the reply into onReadData,
        // and call onDisconnected.
        CommunicateSocketAsyncTask(mInputStreamSocket, mOutputStreamSocket, { writer ->
            task.execute(writer)
        }, { inputStream ->
            onReadData(requestCode, inputStream, listener)
        }, {
            onDisconnected()
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * Lets the next queued command go out even if no reply has arrived; it does not start one by
     * itself.
     */
    override fun setReady() {
        mExecuteReady = true
    }

    /**
     * Drops only queued commands; a command already sent still finishes through onReadData.
     */
    override fun clearTask() {
        mTaskQueue.clear()
    }

    @Synchronized
    override fun executeTask(
        requestCode: Int,
        task: PrinterTask,
        listener: SPPDataReceiveListener
    ) {
        // A command submitted while disconnected is discarded, and its listener is never called.
        if (!isConnected()) {
            onDisconnected()
            return
        }

        mTaskQueue.add(Triple(requestCode, task, listener))
        DebugLog.d("SPPConnection mTaskQueue size: ${mTaskQueue.size}")

        performNextTask()
    }

    override val inputStream: InputStream?
        get() = mInputStreamSocket

    override val outputStream: OutputStream?
        get() = mOutputStreamSocket

    override fun onDisconnected() {
        // Only the connection for the current printer notifies and drops its subscriber. The
        // current printer is cleared only when it is idle and not resetting.
        if (mDeviceAddress == PrinterService.instance.getCurrentPrinter()?.macAddress) {
            mConnectionState?.onDisConnectPrint()
            if (mConnectionState != null) {
                mConnectionState = null
            }
        }
        if (mDeviceAddress == PrinterService.instance.getCurrentPrinter()?.macAddress
            && isStatePrintNone()
        ) {
            PrinterService.instance.setCurrentPrinter(null)
        }
        // Reset before super so that no stale command is sent later.
        mExecuteReady = true
        mTaskQueue.clear()
        super.onDisconnected()
    }

    override fun waitReady(readyCb: (Boolean) -> Unit) {
        // Runs on a new thread and polls every 200 ms until the in-flight command ends or the link
        // drops; for example, a reply at 500 ms is noticed at the 600 ms check. The result of
        // isConnected is then passed to the callback on the main executor.
        DefaultExecutor.instance.newSingleThreadExecutor().execute {
            mTaskQueue.clear()

            while (!mExecuteReady && isConnected()) {
                Thread.sleep(200)
            }

            DefaultExecutor.instance.mainTaskExecutor().execute {
                readyCb.invoke(isConnected())
            }
        }
    }

    override fun isTaskQueueNone(): Boolean {
        // True only when nothing is queued and no command is waiting for a reply.
        return mTaskQueue.size == 0 && mExecuteReady
    }

    companion object {
        /**
         * The constructor is private, so instances come only from this factory, typed as
         * ISPPConnection.
         */
        fun newInstance(deviceAddress: String): ISPPConnection {
            return SPPConnection(deviceAddress)
        }

        const val TIME_WAIT_REQUEST_TIME_OUT_SEND_COMMAND: Long = 3000
    }
}
