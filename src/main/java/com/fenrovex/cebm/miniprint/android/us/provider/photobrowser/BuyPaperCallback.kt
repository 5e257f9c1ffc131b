/*
 * Callback interface with one method, signalling that a load failed.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.photobrowser

interface BuyPaperCallback {
    fun onLoadError()
}
