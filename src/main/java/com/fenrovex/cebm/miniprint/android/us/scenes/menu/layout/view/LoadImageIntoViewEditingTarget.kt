/*
 * Handles a finished bitmap load for a view already placed in the layout editor. The bitmap goes
 * into the GPU image view, and a rotated, filtered preview built from it is stored in gImageInfo
 * and shown in the paired ImageView. The view's entry in listImageLayoutInfo supplies the layer
 * and the effects. Without that entry, only the GPU view is updated and no callback runs. A failed
 * load does nothing beyond the base class.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.view

import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.request.transition.Transition
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model.GImageInfo
import com.fenrovex.cebm.miniprint.android.us.utils.EraseSimpleTarget
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.factories.GroupFilterFactory
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.views.GImageView
import jp.co.cyberagent.android.gpuimage.GPUImageFilter
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin

class LoadImageIntoViewEditingTarget (
    private val gpuImageView: GImageView,
    private val material: Material,
    private val layoutEditingView: LayoutEditingView,
    private val gImageInfo: GImageInfo,
    private val callbackSuccess: (() -> Unit)? = null,
    width: Int,
    height: Int
) : EraseSimpleTarget(
    width,
    height,
    false
){
    override fun onLoadFailed(errorDrawable: Drawable?) {
        super.onLoadFailed(errorDrawable)
    }

    override fun onErasedResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        gpuImageView.apply {
            gpuImage?.deleteImage()
            tag = material
            setImageBitmap(resource)
            hideLoading()
            if (isNoImage) {
                isNoImage = false
                deleteNoImage()
            }
            layoutEditingView.isCopy = false
            val info = layoutEditingView.listImageLayoutInfo.find {
                it.gImageView == this
            }
            info?.let {
                // A clone of the view's effect combine is turned into one group filter, so the
                // stored combine itself is not handed on. The filter is null when the view has no
                // combine.
                val gpuImageFilter: GPUImageFilter? = layoutEditingView.listImageLayoutInfo.find {iil ->
                    iil.gImageView == this
                }?.effectCombine?.let { combine ->
                    val clone = combine.clone()
                    GroupFilterFactory(clone.appliedEffects).createFilterSupporter(null).gpuImageFilter
                }
                val layer = it.layer
                // Angles above 180 are measured the other way: 270 becomes 90 degrees (about
                // 1.5708 rad), 30 stays 30, and -30 becomes 30 through abs.
                val v = if ((layer.size?.rotate ?: 0f) > 180f) {
                    Math.toRadians((360f - (layer.size?.rotate ?: 0f)).toDouble())
                } else {
                    Math.toRadians(
                        abs(layer.size?.rotate ?: 0f).toDouble()
                    )
                }.toFloat()
                // Size of the layer in pixels of the parent layout
                val oldPtLeftTop = PointF((layer.size?.width?.div(100) ?: 0f) * (layoutEditingView.binding?.rltParentLayout?.width ?: 0),
                    (layer.size?.height?.div(100) ?: 0f) * (layoutEditingView.binding?.rltParentLayout?.height ?: 0))
                // These are the bounding box of the layer rotated by v. A 500 by 300 layer at 90
                // degrees gives width 300 and height 500. At 30 degrees it gives width about 583
                // and height about 510. With no binding the parent size is 0, so all of these are
                // 0.
                val heightOfRect = (oldPtLeftTop.x * abs(sin(v.toDouble())) + oldPtLeftTop.y * abs(cos(v.toDouble()))).toFloat()
                val widthOfRect = (oldPtLeftTop.x * abs(cos(v.toDouble())) + oldPtLeftTop.y * abs(sin(v.toDouble()))).toFloat()
                // This return leaves onErasedResourceReady, so the preview, button state and
                // callback are all skipped when the entry has no info.
                it.gImageInfo ?: return
                val bitmapWithEffect = layoutEditingView._layoutEditingViewModel.createBitmapPreviewWithRotation(
                    resource,
                    gImageInfo,
                    layer,
                    gpuImageFilter,
                    oldPtLeftTop.x,
                    oldPtLeftTop.y,
                    widthOfRect,
                    heightOfRect,
                    v,
                    isChangeLayout = false
                )
                // The preview is stored on the constructor's gImageInfo, not on the one read from
                // the entry.
                gImageInfo.imageBitmap = bitmapWithEffect
                // The ImageView paired with this GPU view in gpuImageViews gets the material tag,
                // center-crop scaling and the preview bitmap. Each step is skipped when no pair
                // matches.
                layoutEditingView.gpuImageViews.find { pair ->
                        pair.first == this
                    }
                    ?.second?.tag = material
                layoutEditingView.gpuImageViews.find { pair ->
                        pair.first == this
                    }
                    ?.second?.scaleType = ImageView.ScaleType.CENTER_CROP
                layoutEditingView.gpuImageViews.find { pair ->
                        pair.first == this
                    }
                    ?.second?.setImageBitmap(bitmapWithEffect)
                layoutEditingView.checkButtonState()
                layoutEditingView.isCopy = false
                callbackSuccess?.invoke()
            }
        }
    }
}
