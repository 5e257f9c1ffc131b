/*
 * Runs the reading side of a socket on a background thread and also serves as that socket's
 * writer. The task hands itself to mOnReady before it blocks in mOnReadData. Any read failure, or
 * any IOException on write, closes both streams and calls mOnDisconnect.
 */
package com.fenrovex.cebm.miniprint.android.us.printer

import android.os.AsyncTask
import com.fenrovex.cebm.debug.PacketDebugger
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.FirebaseHelper
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

class CommunicateSocketAsyncTask(private val mInputStreamSocket: InputStream?,
                                 private val mOutputStreamSocket: OutputStream?,
                                 private val mOnReady: (BluetoothSocketWriter) -> Unit,
                                 private val mOnReadData: (InputStream) -> Unit,
                                 private val mOnDisconnect: () -> Unit)
    : AsyncTask<Unit, Unit, Unit>(), BluetoothSocketWriter {

    override fun doInBackground(vararg params: Unit?) {
        mOnReady(this)
        try {
            // A null input stream throws here and takes the same disconnect path.
            mOnReadData(mInputStreamSocket!!)
        } catch (e: Exception) {
            errorOccur(e)
        }
    }

    private fun errorOccur(e: Exception) {
        DebugLog.e(e.toString())
        FirebaseHelper.log(e)

        mInputStreamSocket?.close()
        mOutputStreamSocket?.close()

        mOnDisconnect()
    }

    override fun writeData(data: ByteArray) {
        if (PacketDebugger.isEnabled()) with(PacketDebugger) { logWrittenBytes(objectReferenceName(), data, false) }
        try {
            // With no output stream, writes do nothing, and an IOException closes both streams
            // before it is logged.
            mOutputStreamSocket?.write(data)
            mOutputStreamSocket?.flush()
        } catch (e: IOException) {
            errorOccur(e)
            DebugLog.e("Could not write data $e")
        }
    }
}
