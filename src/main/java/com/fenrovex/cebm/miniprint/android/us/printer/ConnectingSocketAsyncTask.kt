/*
 * Opens an RFCOMM socket to one device on a background thread and reports the outcome on the main
 * thread. The socket is created in the constructor, and if creation fails it stays null and the
 * task reports failure.
 */
package com.fenrovex.cebm.miniprint.android.us.printer

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import android.os.AsyncTask
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.FirebaseHelper
import java.io.IOException
import java.util.UUID

class ConnectingSocketAsyncTask(uuid: UUID,
                                private val mDevice: BluetoothDevice,
                                private val mBluetoothAdapter: BluetoothAdapter,
                                private val mOnConnected: (BluetoothSocket) -> Unit,
                                private val mOnConnectFailed: () -> Unit)
    : AsyncTask<Unit, Unit, Boolean>() {

    private var mSocket: BluetoothSocket? = null

    init {
        try {
            mSocket = mDevice.createRfcommSocketToServiceRecord(uuid)
        } catch (e: IOException) {
            DebugLog.e("Create socket failed: $e")

            FirebaseHelper.log(e)
        }
    }

    override fun doInBackground(vararg params: Unit?): Boolean {
        // Make sure that the device REALLY is connected already.
        val connected = mSocket?.isConnected
        if (connected != null) {
            if (connected) {
                return true
            }
        } else {
            return false
        }

        // Discovery is cancelled first because an ongoing scan slows connection attempts.
        mBluetoothAdapter.cancelDiscovery()

        DebugLog.d("Connecting..." + mDevice.name)

        try {
            mSocket?.connect()

        } catch (connectException: IOException) {
            // The failed socket is closed, so a retry needs a new task.
            mSocket?.close()
            DebugLog.e("Could not connect device " + mDevice.name + " \n" + connectException)

            FirebaseHelper.log(connectException)

            return false
        }

        return true
    }

    override fun onPostExecute(connected: Boolean) {
        if (connected) {
            // mSocket is non-null on every path that returns true.
            mOnConnected(mSocket!!)
        } else {
            mOnConnectFailed()
        }
    }
}
