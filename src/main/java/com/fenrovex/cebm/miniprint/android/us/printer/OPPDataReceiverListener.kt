/*
 * Callbacks for a connection: writer ready, and incoming bytes delivered as an InputStream.
 */
package com.fenrovex.cebm.miniprint.android.us.printer

import java.io.IOException
import java.io.InputStream

interface OPPDataReceiverListener {
    fun onReadyWriteData()

    @Throws(IOException::class)
    fun onReadData(data: InputStream)
}
