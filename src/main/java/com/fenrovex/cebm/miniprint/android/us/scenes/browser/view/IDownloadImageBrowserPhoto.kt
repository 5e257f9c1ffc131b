/*
 * Callback that receives a downloaded Material along with an optional screen name.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.browser.view

import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material

interface IDownloadImageBrowserPhoto {

    fun onDownloadSuccess(
        screenName: String?,
        material: Material
    )
}
