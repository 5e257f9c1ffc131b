/*
 * Runs a background read loop over a socket's streams and also serves as the writer handed to the
 * caller, so reads and writes share one pair of streams. doInBackground first passes itself to
 * mOnReady, then calls mOnReadData over and over until the task is cancelled. A read IOException
 * goes through errorOccur when mHandleErrorReading is set. Otherwise it is logged and both streams
 * are closed without calling mOnDisconnect. Write failures always go through errorOccur.
 */
package com.fenrovex.cebm.miniprint.android.us.printer

import android.os.AsyncTask
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.FirebaseHelper
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.concurrent.atomic.AtomicBoolean

class TransferDataAsyncTask(
    private val mInputStreamSocket: InputStream?,
    private val mOutputStreamSocket: OutputStream?,
    private val mHandleErrorReading: Boolean,
    private val mOnReady: (it: BluetoothSocketWriter) -> Unit,
    private val mOnReadData: (it: InputStream) -> Unit,
    private val mOnDisconnect: () -> Unit
) : AsyncTask<Unit, Unit, Unit>(), BluetoothSocketWriter {

    companion object {
        fun newInstance(
            inputStream: InputStream?,
            outputStream: OutputStream?,
            handleErrorReading: Boolean,
            onReady: (it: BluetoothSocketWriter) -> Unit,
            onReadData: (it: InputStream) -> Unit,
            onDisconnect: () -> Unit
        ) = TransferDataAsyncTask(inputStream, outputStream, handleErrorReading, onReady, onReadData, onDisconnect)
    }

    override fun doInBackground(vararg params: Unit) {
        // Called on the background thread before the loop starts, so the caller can hold the
        // writer before any read happens.
        mOnReady(this)
        try {
            while (!isCancelled) {
                mOnReadData(mInputStreamSocket!!)
            }
        } catch (e: IOException) {
            if (mHandleErrorReading) {
                errorOccur(e)
            } else {
                DebugLog.e(e.toString())
                FirebaseHelper.log(e)
                mInputStreamSocket?.close()
                mOutputStreamSocket?.close()
            }
        }
    }

    private val mErrorHandled = AtomicBoolean(false)

    /**
     * Writes also reach here; the first failure closes both streams and reports a
     * disconnect.
     */
    private fun errorOccur(e: Exception) {
        // compareAndSet lets only the first failure, from a read or a write, close the streams and
        // call mOnDisconnect. Any later failure returns here without doing anything.
        if (!mErrorHandled.compareAndSet(false, true)) return
        DebugLog.e(e.toString())
        FirebaseHelper.log(e)
        mInputStreamSocket?.close()
        mOutputStreamSocket?.close()
        mOnDisconnect()
    }

    override fun writeData(data: ByteArray) {
        try {
            // If there is no output stream, the write and flush are skipped and no error is
            // raised.
            mOutputStreamSocket?.write(data)
            mOutputStreamSocket?.flush()
        } catch (e: IOException) {
            DebugLog.e("Could not write data $e")
            errorOccur(e)
        }
    }
}
