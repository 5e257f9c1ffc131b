/*
 * Holds the editing state of one image slot: offset, horizontal and vertical flips, zoom with its
 * minimum, and rotation. It also keeps the two views showing the image, its source material, its
 * layout config and an optional bitmap.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model

import android.graphics.Bitmap
import android.widget.ImageView

import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.entities.LayoutConfigEntity
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.views.GImageView

data class GImageInfo(
    var gImageView: GImageView,
    var imageView: ImageView,
    var dx : Float = 0F,
    var dy : Float = 0F,
    var isFlippedHorizontally : Boolean = false,
    var isFlippedVertically : Boolean = false,
    var minZoom : Float = 0.3F,
    var zoom : Float = 1F,
    var rotate : Float = 0F,
    var material: Material? = null,
    var layerConfig: LayoutConfigEntity?,
    var imageBitmap: Bitmap? = null
){
    /**
     * Builds a new instance from the same field values. The views, material and layerConfig are
     * shared references, not copies. imageBitmap is not passed, so the clone's imageBitmap is
     * null.
     */
    fun cloneGImageInfo() : GImageInfo {
       return GImageInfo(gImageView,
        imageView,
        dx,
        dy,
        isFlippedHorizontally,
        isFlippedVertically,
        minZoom,
        zoom,
        rotate,
        material,
        layerConfig)
    }
}
