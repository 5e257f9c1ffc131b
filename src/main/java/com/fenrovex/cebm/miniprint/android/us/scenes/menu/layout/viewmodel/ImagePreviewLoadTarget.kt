/*
 * Shows a Glide-loaded bitmap for a layout layer in a preview ImageView and tags the view with its
 * Material. With updateLayoutOld set, the image comes from the view model's rotated preview
 * builder; otherwise a zoom factor is stored in gImageInfo and the layer's filter, if any, is
 * applied. The chosen bitmap is set together with the long-click, touch and drag listeners.
 * applySuccess runs on both success and failure.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.viewmodel

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.request.transition.Transition
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.entities.LayoutConfigEntity
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model.GImageInfo
import com.fenrovex.cebm.miniprint.android.us.utils.EraseSimpleTarget
import jp.co.cyberagent.android.gpuimage.GPUImageFilter

/**
 * Class ImagePreviewLoadTarget
 * -------------------------------------------------------------
 * A specialized [EraseSimpleTarget] used for loading images
 * into a preview [ImageView] in the layout editing screen.
 *
 * Glide loads a bitmap asynchronously, then this class:
 * - tags the ImageView with the Material object
 * - either builds a rotated preview bitmap (old layout update),
 *   or computes the zoom and applies the layer's filter
 * - sets the resulting bitmap and listeners on the ImageView
 * - triggers callback to update editor state
 */
class ImagePreviewLoadTarget(
    private val view: View?,
    private val imageView: ImageView,
    private val material: Material?,
    private val updateLayoutOld: Boolean,
    private val viewModel: LayoutEditingViewModel,
    private val gImageInfo: GImageInfo,
    private val layer: LayoutConfigEntity,
    private val filter: GPUImageFilter?,
    private val viewWidth: Float,
    private val viewHeight: Float,
    private val currentWidth: Float,
    private val currentHeight: Float,
    private val rotate: Float,
    private val onLongClickListener: View.OnLongClickListener,
    private val onTouchListener: View.OnTouchListener,
    private val onDragListener: View.OnDragListener,
    private val applySuccess: () -> Unit,
    targetWidth: Int,
    targetHeight: Int
) : EraseSimpleTarget(targetWidth, targetHeight) {
    override fun onErasedResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        // When view is null nothing is displayed or tagged, but applySuccess below still runs.
        view?.let {
            imageView.tag = material
            if (updateLayoutOld) {
                val newBitmap = viewModel.createBitmapPreviewWithRotation(
                    resource,
                    gImageInfo,
                    layer,
                    filter,
                    viewWidth,
                    viewHeight,
                    currentWidth,
                    currentHeight,
                    rotate,
                    true
                )

                // A bitmap already held in gImageInfo wins over the freshly built preview, even
                // though the preview is always computed.
                viewModel.setBitmapToImageView(
                    imageView,
                    gImageInfo.imageBitmap ?: newBitmap,
                    onLongClickListener,
                    onTouchListener,
                    onDragListener
                )
            } else {
                // Int divided by Float gives Float ratios, so there is no integer truncation.
                val ratioWidth = resource.width / currentWidth
                val ratioHeight = resource.height / currentHeight

                // yAxis means the image is relatively wider against the current size; xAxis tests
                // the same against the view size.
                val yAxis = ratioWidth > ratioHeight
                val xAxis = (resource.width / viewWidth) > (resource.height / viewHeight)

                // Example: a 400x200 image, a 100x100 current size and a 200x200 view give ratios
                // 4 and 2, so yAxis is true; 2 > 1, so xAxis is true and zoom is 200/100 = 2.
                gImageInfo.zoom = if (yAxis && xAxis) {
                    viewHeight / currentHeight
                } else if (yAxis && !xAxis) {
                    // Example: a 400x200 image, a 100x100 current size and a 400x100 view give
                    // yAxis true and xAxis false (1 < 2), so zoom is 1 * (400*200)/(100*400) = 2.
                    viewHeight / currentHeight * (viewWidth * resource.height) / (viewHeight * resource.width)
                } else if (!yAxis && xAxis) {
                    viewWidth / currentWidth * (viewHeight * resource.width) / (viewWidth * resource.height)
                } else {
                    viewWidth / currentWidth
                }

                // This branch asks the view model for the layer's filter instead of using the
                // filter passed in. A null result shows the unfiltered resource.
                viewModel.getGpuImageFilter(
                    layer,
                    { gpuImageFilter ->
                        viewModel.setBitmapToImageView(
                            imageView,
                            if (gpuImageFilter != null) viewModel.createBitmapWithFilter(
                                resource,
                                gpuImageFilter.first
                            ) else resource,
                            onLongClickListener,
                            onTouchListener,
                            onDragListener
                        )
                    }
                )
            }
        }
        // Runs right after getGpuImageFilter returns, which may be before its callback has set the
        // bitmap.
        applySuccess()
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        super.onLoadFailed(errorDrawable)
        // Notify the caller even when loading fails
        applySuccess()
    }
}
