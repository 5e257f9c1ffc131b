/*
 * Ties one layout slot, given by index and layer config, to its views, chosen material, GImageInfo
 * transform state and effect combination.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model

import android.widget.ImageView

import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.EffectCombine
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.entities.LayoutConfigEntity
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.views.GImageView

data class ImageLayoutInfo(
    var index: Int,
    var gImageView: GImageView,
    var imageView: ImageView,
    var material: Material? = null,
    var gImageInfo: GImageInfo?,
    var layer: LayoutConfigEntity,
    var effectCombine: EffectCombine?

){
    /**
     * The copy shares gImageInfo, material and effectCombine with the original, so changing their
     * fields affects both. Use GImageInfo.cloneGImageInfo when a separate transform is needed.
     */
    fun cloneImageLayoutInfo(): ImageLayoutInfo {
        return ImageLayoutInfo(index, gImageView, imageView, material, gImageInfo, layer, effectCombine)
    }
}
