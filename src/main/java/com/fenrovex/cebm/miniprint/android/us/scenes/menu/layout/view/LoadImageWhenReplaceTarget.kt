/*
 * Handles the bitmap load when a slot's photo is replaced. The GPU image view gets the new bitmap
 * at its default position and keeps the rotation stored for its entry in listImageLayoutInfo. It
 * then either takes the layer's saved filter or has its effects cleared. The editor loads the same
 * bitmap into the paired ImageView and refreshes its buttons, and it also refreshes the buttons on
 * a failed load.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.view

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.request.transition.Transition
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.entities.LayoutConfigEntity
import com.fenrovex.cebm.miniprint.android.us.utils.EraseSimpleTarget
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.views.GImageView

class LoadImageWhenReplaceTarget (
    private val gImageView: GImageView,
    private val material: Material?,
    private val layoutEditingView: LayoutEditingView,
    private val layer: LayoutConfigEntity?,
    private val imageView: ImageView?,
    private val callbackSuccess: (() -> Unit)? = null,
    width: Int,
    height: Int
): EraseSimpleTarget(
    width, height, false
) {

    override fun onLoadFailed(errorDrawable: Drawable?) {
        super.onLoadFailed(errorDrawable)
        layoutEditingView.checkButtonState()
    }

    override fun onErasedResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        gImageView.apply {
            tag = material
            gpuImage?.deleteImage()
            setImageBitmap(resource)
            gpuImage?.renderer?.restoreImagePositionToDefault()
        }
        // Info is reset before it is read, so the rotation and the ImageView load below use the
        // refreshed entry.
        layoutEditingView.resetGImageInfo(material, gImageView)
        val imageInfo = layoutEditingView.listImageLayoutInfo.find {
            it.gImageView == gImageView
        }
        val gImageInfo = imageInfo?.gImageInfo
        // The info's rotate value is passed to the renderer as stored. The view's rotation comes
        // from the entry's layer, not from the constructor's layer.
        gImageView.gpuImage.renderer.pasteRotate(gImageInfo?.rotate ?: 0f)
        gImageView.rotation = if (imageInfo != null && imageInfo.layer != null) imageInfo.layer.size?.rotate ?: 0f
        else 0f

        // With a filter, the combine returned in the callback is stored on the entry, applied to
        // the view and shown in the basic effect view. Nothing happens when the pair is null.
        if (layer != null && layer.filterID != 0) {
            layoutEditingView._layoutEditingViewModel.getGpuImageFilter(layer) { pair ->
                if (pair != null) {
                    layoutEditingView.listImageLayoutInfo.find {
                        it.gImageView == gImageView
                    }?.effectCombine = pair.second
                    gImageView.setFilter(pair.first)
                    pair.second?.let {
                        layoutEditingView.binding?.layoutBasicEffectView?.setCombineEffect(it)
                    }
                }
            }
        }else{
            // Without a filter, the entry's effects are cleared and its currentRotate is set to 0.
            layoutEditingView.listImageLayoutInfo.find {
                it.gImageView == gImageView
            }?.let {
                it.effectCombine?.clearEffect()
                it.effectCombine?.currentRotate = 0f
            }
            // This acts on the editor's current GPU view, which may not be gImageView.
            layoutEditingView.gpuImageView?.let { gpuImageView ->
                if(gpuImageView.isNoImage){
                    gpuImageView.isNoImage = false
                    gpuImageView.deleteNoImage()
                }
                gpuImageView.post {
                    layoutEditingView.binding?.layoutBasicEffectView?.refreshFilterEffect()
                }
            }
        }
        layoutEditingView.loadImageToImageView(imageView,material,resource, layer, imageInfo?.gImageInfo)
        layoutEditingView.checkButtonState()
        callbackSuccess?.invoke()
    }
}
