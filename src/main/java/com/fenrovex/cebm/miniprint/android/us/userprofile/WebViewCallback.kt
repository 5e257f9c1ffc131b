/*
 * Single hook that implementers supply to handle a load error.
 */
package com.fenrovex.cebm.miniprint.android.us.userprofile

interface WebViewCallback {
    fun onLoadError()
}
