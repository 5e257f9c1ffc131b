/*
 * Opens a Bluetooth connection with the OPP UUID and registers itself as its own connecting
 * listener in init. As a result, onConnected starts a TransferDataAsyncTask on the thread pool and
 * onDisconnected cancels it. Data flows to one weakly held OPPDataReceiverListener:
 * onReadyWriteData fires once the task hands back a writer, and onReadData fires only when input
 * bytes are available. writeData does nothing until that writer has been set.
 */
package com.fenrovex.cebm.miniprint.android.us.printer

import android.bluetooth.BluetoothAdapter
import android.os.AsyncTask

import com.fenrovex.cebm.miniprint.android.us.utils.Constant

import java.io.InputStream
import java.lang.ref.WeakReference

class OPPConnection private constructor(deviceAddress: String) : PrinterConnection(deviceAddress, BluetoothAdapter.getDefaultAdapter(), Constant.OPP_UUID), IOPPConnection, OnConnectingListener {
    /**
     * A weak reference keeps the connection from holding the listener alive. Once the listener is
     * collected, callbacks are silently skipped.
     */
    private var mSubscriber: WeakReference<OPPDataReceiverListener>? = null
    private var mWriter: BluetoothSocketWriter? = null
    private var mTransferDataTask: TransferDataAsyncTask? = null

    init {
        subscribeConnecting(this)
    }

    override fun writeData(data: ByteArray) {
        mWriter?.writeData(data)
    }

    override fun subscribe(listener: OPPDataReceiverListener) {
        mSubscriber = WeakReference(listener)
    }

    override fun unsubscribe() {
        mSubscriber = null
    }

    override fun onConnected(deviceAddress: String) {
        mTransferDataTask = TransferDataAsyncTask.newInstance(
            mInputStreamSocket,
            mOutputStreamSocket,
            true,
            { bluetoothSocketWriter: BluetoothSocketWriter ->
                mWriter = bluetoothSocketWriter
                mSubscriber?.get()?.onReadyWriteData()
            }, { inputStream: InputStream ->
                if (inputStream.available() > 0) {
                    mSubscriber?.get()?.onReadData(inputStream)
                }
            }
        ) { onDisconnected() }

        // THREAD_POOL_EXECUTOR lets this long-running task run in parallel instead of blocking
        // AsyncTask's default serial executor.
        mTransferDataTask?.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    override fun stopReceiveData() {
        mTransferDataTask?.cancel(true)
    }

    override fun onDisconnected(deviceAddress: String) {
        mTransferDataTask?.cancel(true)
    }

    companion object {
        /**
         * The constructor is private, so instances come only from here, exposed as IOPPConnection.
         */
        fun newInstance(deviceAddress: String): IOPPConnection {
            return OPPConnection(deviceAddress)
        }
    }
}
