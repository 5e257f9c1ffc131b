/*
 * Single callback, showErrorMaxImage, that layout browser screens implement.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.browser.listener

interface BrowserListenerForLayout {
    fun showErrorMaxImage()
}
