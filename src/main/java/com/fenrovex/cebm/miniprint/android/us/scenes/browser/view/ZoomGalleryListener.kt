/*
 * Contract to read and replace a current ModeZoom value through getMode and setMode.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.browser.view

interface ZoomGalleryListener {
    fun getMode(): ModeZoom
    fun setMode(modeZoom: ModeZoom)
}
