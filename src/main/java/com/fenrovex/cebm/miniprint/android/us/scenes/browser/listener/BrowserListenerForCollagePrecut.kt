/*
 * Callbacks a collage precut browser screen raises: the social tab is selected, images are chosen
 * as a Material list, or the toolbar is clicked, with a nullable calendar flag that defaults to
 * false.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.browser.listener

import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material

import java.util.ArrayList

interface BrowserListenerForCollagePrecut {
    fun onSocialTabSelected()
    fun onImagesSelected(material: ArrayList<Material>)
    fun onBrowserToolbarClicked(isClickCalendar: Boolean? = false)
}
