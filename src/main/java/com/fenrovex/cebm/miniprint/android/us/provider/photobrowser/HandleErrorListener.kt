/*
 * Callback that receives an error code together with its message.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.photobrowser

interface HandleErrorListener {
    fun onError(code: Int, message: String)
}
