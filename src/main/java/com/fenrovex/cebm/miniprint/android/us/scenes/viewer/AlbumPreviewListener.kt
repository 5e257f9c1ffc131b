/*
 * Callbacks for the currently previewed, possibly null, material and for loading more after the
 * last item.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.viewer

import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material

interface AlbumPreviewListener {
    fun onCurrentMaterialPreview(material: Material?)
    fun onScrollLastItemToLoadMore()
}
