package com.fenrovex.cebm.miniprint.android.us.scenes.browser.view

import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material

/**
 * The interface statments which are used to handle the downloading images source from Google Photo.
 */
interface IDownloadImageGooglePhoto {
    /**
     * Reports a finished download of material for the screen named by screenName.
     */
    fun onDownloadSuccess(screenName: String, material: Material)
}
