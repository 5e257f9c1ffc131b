/*
 * Holds one Bluetooth socket connection to the printer at a fixed address and opens it in the
 * background with ConnectingSocketAsyncTask on the AsyncTask thread pool. When the attempt
 * completes, a callback stores the socket and its streams for subclasses, clears the connecting
 * and reset flags, and tells the per-call listener. Registered subscribers are told through
 * broadcastConnectState, which posts each callback to the main-thread executor. Both disconnect
 * paths close the socket and then both streams; only disconnect broadcasts the disconnected state.
 * Subclasses read the protected streams and can override onReadData and onDisconnected.
 */
package com.fenrovex.cebm.miniprint.android.us.printer

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import android.os.AsyncTask
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.notification.NotificationManager
import com.fenrovex.cebm.miniprint.android.us.utils.removeBy
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog
import com.fenrovex.cebm.miniprint.android.us.utils.threadpool.DefaultExecutor
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.FirebaseHelper
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.FirebaseTrackingManager
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executor

abstract class PrinterConnection(
    protected val mDeviceAddress: String,
    private val mBluetoothAdapter: BluetoothAdapter,
    private val mUUID: UUID
) : IPrinterConnection {
    private val mBluetoothDevice: BluetoothDevice = mBluetoothAdapter.getRemoteDevice(mDeviceAddress)
    /**
     * Each entry pairs the removeImmediately flag from subscribeConnecting with its listener; a
     * copy-on-write list lets broadcasts iterate while other threads subscribe or unsubscribe.
     */
    private val mConnectingSubscribers = CopyOnWriteArrayList<Pair<Boolean, OnConnectingListener>>()
    private var mSocket: BluetoothSocket? = null
    protected var mInputStreamSocket: InputStream? = null
    protected var mOutputStreamSocket: OutputStream? = null
    private var mIsConnecting = false
    /**
     * Set to true by disconnectWithoutNotify; cleared when a connect attempt finishes and when a
     * disconnected state is broadcast.
     */
    var mIsResetConnection = false

    private val mUIExecutor: Executor by lazy {
        DefaultExecutor.getInstance().mainTaskExecutor()
    }
    private val firebaseTrackingManager: FirebaseTrackingManager by lazy {
        FirebaseTrackingManager.getInstance()
    }

    override fun connect(cb: OnConnectingListener?) {
        // The first callback receives the opened socket and the second handles a failed attempt;
        // the socket is read only from the first.
        ConnectingSocketAsyncTask(mUUID, mBluetoothDevice, mBluetoothAdapter, { btSocket: BluetoothSocket ->
            mSocket = btSocket
            mInputStreamSocket = btSocket.inputStream
            mOutputStreamSocket = btSocket.outputStream
            DebugLog.d("Connected ${mBluetoothDevice.name}")

            mIsConnecting = false
            broadcastConnectState(true)
            mIsResetConnection = false
            cb?.onConnected(mBluetoothDevice.address)
        }, {
            mIsResetConnection = false
            DebugLog.d("Connect failed ${mBluetoothDevice.name}")
            // Subscribers are told of the failure only if mIsConnecting is already false; during a
            // normal attempt it is true (set below), so only cb hears about it.
            if (!mIsConnecting) {
                onDisconnected()
            }
            mIsConnecting = false
            cb?.onDisconnected(mBluetoothDevice.address)
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)

        // Set after the task has been handed to the executor, not before.
        mIsConnecting = true
    }

    /**
     * Stream closing sits in finally, so the streams are closed even when closing the socket
     * throws; the fields keep their closed stream objects.
     */
    override fun disconnect(isResetOppConnection: Boolean) {
        try {
            mSocket?.close()
            onDisconnected()

            // A true isResetOppConnection skips both the analytics event and the notification
            // check.
            if (!isResetOppConnection) {
                trackingPrinterDisconnectAmplitude()
                handleDisconnectPrinter()
            }
        } catch (e: IOException) {
            DebugLog.e("Could not close connection device ${mBluetoothDevice.name}")
            FirebaseHelper.log(e)
        } finally {
            mOutputStreamSocket?.close()
            mInputStreamSocket?.close()
        }
    }

    /**
     * Unlike disconnect, this broadcasts nothing to subscribers; it only marks the connection as
     * being reset.
     */
    override fun disconnectWithoutNotify(willReconnect: Boolean) {
        try {
            mIsResetConnection = true
            mSocket?.close()
            if (!willReconnect) {
                trackingPrinterDisconnectAmplitude()
                handleDisconnectPrinter()
            }
        } catch (e: IOException) {
            DebugLog.e("Could not close connection device ${mBluetoothDevice.name}")
            FirebaseHelper.log(e)
        } finally {
            mOutputStreamSocket?.close()
            mInputStreamSocket?.close()
        }
    }

    override fun subscribeConnecting(listener: OnConnectingListener, removeImmediately: Boolean) {
        mConnectingSubscribers.add(Pair(removeImmediately, listener))
    }

    override fun unsubscribeConnecting(listener: OnConnectingListener) {
        mConnectingSubscribers.removeBy({
            it.second == listener
        })
    }

    override fun isConnected(): Boolean {
        // A socket that was never opened counts as not connected.
        return mSocket?.isConnected ?: false
    }

    override fun isConnecting(): Boolean {
        return mIsConnecting
    }

    private fun broadcastConnectState(isConnected: Boolean) {
        // For each subscriber, the lambda returns the pair's removeImmediately flag as its result
        // to removeBy.
        mConnectingSubscribers.removeBy({ wrSubscriber ->
            val listener = wrSubscriber.second
            if (isConnected) {
                // The callback runs later on the main executor, not on the calling thread.
                mUIExecutor.execute { listener.onConnected(mBluetoothDevice.address) }
            } else {
                mIsResetConnection = false
                mUIExecutor.execute { listener.onDisconnected(mBluetoothDevice.address) }
            }
            wrSubscriber.first
        })
    }

    /**
     * Only broadcasts the disconnected state; it neither closes the socket nor resets the streams.
     */
    override fun pingConnection() {
        if (!isConnected()) {
            DebugLog.e("PING ${mBluetoothDevice.name} was disconnected")
            onDisconnected()
        }
    }

    override val deviceAddress: String
        get() = mDeviceAddress


    open fun onDisconnected() {
        broadcastConnectState(false)
    }

    /**
     * Default does nothing; subclasses supply the parsing for a request code.
     */
    open fun onReadData(requestCode: Int, inputStream: InputStream, listener: SPPDataReceiveListener?) {

    }

    private fun trackingPrinterDisconnectAmplitude() {
        firebaseTrackingManager.logAppEvent(EventNameFirebase.DISCONNECT_PRINTER)
    }

    /**
     * Check if show notification or not when printer was disconnected
     */
    private fun handleDisconnectPrinter() {
        // Uses the application instance as the context and passes this device's address with
        // false.
        val notificationManager = NotificationManager(PhotoPrinterApplication.getInstance())
        notificationManager.handleShowNotificationVoltagePrinter(mBluetoothDevice.address, false)
    }
}
