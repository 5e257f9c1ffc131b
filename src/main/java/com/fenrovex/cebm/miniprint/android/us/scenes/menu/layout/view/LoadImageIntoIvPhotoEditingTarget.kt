/*
 * Handles a finished bitmap load for a layout slot. The bitmap is put into the GPU image view at
 * the layer's rotation, and the layout editor then loads the same bitmap into the paired
 * ImageView. The view's entry in listImageLayoutInfo is reset by resetGImageInfo before its
 * effects and gImageInfo are read. A failed load only refreshes the editor's button state.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.view

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.request.transition.Transition
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.entities.LayoutConfigEntity
import com.fenrovex.cebm.miniprint.android.us.utils.EraseSimpleTarget
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.views.GImage
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.views.GImageView
import jp.co.cyberagent.android.gpuimage.Rotation

class LoadImageIntoIvPhotoEditingTarget (
    private val gImageView: GImageView,
    private val material: Material?,
    private val layoutEditingView: LayoutEditingView,
    private val layer: LayoutConfigEntity?,
    private val imageView: ImageView?,
    private val callbackSuccess: (() -> Unit)? = null,
    width: Int,
    height: Int
) : EraseSimpleTarget(
    width,
    height,
    false
) {
    override fun onLoadFailed(errorDrawable: Drawable?) {
        super.onLoadFailed(errorDrawable)
        layoutEditingView.checkButtonState()
    }

    override fun onErasedResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        gImageView.apply {
            setScaleType(GImage.ScaleType.CENTER_CROP)
            tag = material

            // Drop the previous image and reset the renderer to no rotation or flip before the new
            // bitmap is set.
            gpuImage?.deleteImage()
            gpuImage?.renderer?.setRotation(Rotation.NORMAL, false, false)

            // Effects are cleared only on a view that already held a photo; a view that is still a
            // placeholder (isNoImage) is handled below instead.
            if (!isNoImage) {
                layoutEditingView.effectCombine?.clearEffect()
                layoutEditingView.transformImage()
            }

            gpuImage?.renderer?.restoreImagePositionToDefault()
            // The layer stores degrees, but the renderer takes negated radians: rotate 90 gives
            // about -1.5708 here, while the view itself is rotated by the plain 90. A missing
            // layer or size counts as 0.
            val angle = Math.toRadians((layer?.size?.rotate ?: 0f) * -1.0).toFloat()
            gpuImage?.renderer?.pasteRotate(angle)
            rotation = layer?.size?.rotate ?: 0f
            setImageBitmap(resource)
            layoutEditingView.gpuImageView?.hideLoading()
            layoutEditingView.resetGImageInfo(material, this)
            // isNoImage still holds the value tested above, so exactly one of the two branches
            // runs for a given view.
            if(isNoImage){
                isNoImage = false
                deleteNoImage()
                layoutEditingView.gpuImageView = null
            }else {
                layoutEditingView.showEffectMenuForEachImage(this)
                post {
                    layoutEditingView.binding?.layoutBasicEffectView?.refreshFilterEffect()
                }
            }
            // Filter lookup is skipped when filterID is 0. The callback stores the returned
            // combine on this view's entry and applies its filter, and does nothing when the pair
            // is null.
            if (layer != null && layer.filterID != 0){
                layoutEditingView._layoutEditingViewModel.getGpuImageFilter(layer) { pair ->
                    if (pair != null) {
                        layoutEditingView.listImageLayoutInfo.find {
                            it.gImageView == this
                        }?.effectCombine = pair.second
                        setFilter(pair.first)
                    }
                }
            }
            // Read after resetGImageInfo, so the ImageView is loaded with this view's refreshed
            // info.
            val gImageInfo = layoutEditingView.listImageLayoutInfo.find {
                it.gImageView == this
            }?.gImageInfo
            layoutEditingView.loadImageToImageView(imageView,material,resource, layer, gImageInfo)
            layoutEditingView.checkButtonState()
            callbackSuccess?.invoke()
        }
    }
}
