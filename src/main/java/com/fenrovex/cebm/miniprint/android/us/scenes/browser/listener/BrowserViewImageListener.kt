/*
 * Receives the current image's path, which may be null, and a date string.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.browser.listener

interface BrowserViewImageListener {
    fun onCurrentPosition(pathCurrentImage: String?)
    fun onCurrentDateTime(date: String)
}
