package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.viewmodel

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.SocialPhotoManager
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.entities.LayoutConfigEntity
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model.GImageInfo
import com.fenrovex.cebm.miniprint.android.us.utils.FileUtils
import com.fenrovex.cebm.miniprint.android.us.utils.LocaleHelper

import jp.co.cyberagent.android.gpuimage.GPUImageFilter

import kotlin.math.ceil

private class LayoutEditingViewModelCreatePreviewImageLayer(private val layer: LayoutConfigEntity,
                                                            private val width: Int,
                                                            private val height: Int,
                                                            private val imageViewPreview: ImageView,
                                                            private val material: Material?,
                                                            private val viewModel: LayoutEditingViewModel,
                                                            private val longClick: View.OnLongClickListener,
                                                            private val gImageInfo: GImageInfo,
                                                            private val isUpdateLayout: Boolean,
                                                            private val gpuImageFilter: GPUImageFilter?,
                                                            private val view: View?,
                                                            private val touchListener: View.OnTouchListener,
                                                            private val dragListener: View.OnDragListener,
                                                            private val applySuccess: () -> Unit) {

    fun execute() {
        val size = layer.size
        // width of the size or `0`
        val layerWidth = ((size?.width?.div(100)) ?: 0f) * width
        // height of the size or `0`
        val layerHeight = ((size?.height?.div(100)) ?: 0f) * height
        // layout params
        val params = RelativeLayout.LayoutParams(ceil(layerWidth).toInt(), ceil(layerHeight).toInt())
        // apply the layout params for the imageViewPreview
        imageViewPreview.layoutParams = params
        // x size is a Float point of position
        var x = ((size?.x?.div(100)) ?: 0f) * width
        // in RTL mode the position is shifted by the layer width minus the container width
        x = if (LocaleHelper.isRTL) x + layerWidth - width else x
        // set position for the imageViewPreview
        imageViewPreview.x = x
        // y size is a Float point of position
        imageViewPreview.y = ((size?.y?.div(100)) ?: 0f) * height
        // set center crop for the size of the imageViewPreview
        imageViewPreview.scaleType = ImageView.ScaleType.CENTER_CROP
        // load the material url and display into the imagePreview
        material?.let {
            FileUtils.generatePathMaterial(material)?.let {
                viewModel.loadImageIntoImagePreview(it, material, imageViewPreview, longClick,
                        layerWidth, layerHeight, gImageInfo, layer, isUpdateLayout,
                        gpuImageFilter, view, touchListener, dragListener) {
                    applySuccess()
                }
            }
        }
        // check whether the the material is processed with no image
        if (material?.url.isNullOrEmpty() && !SocialPhotoManager.getInstance().isSocialBrowserMaterial(material)) {
            imageViewPreview.scaleType = ImageView.ScaleType.CENTER
            imageViewPreview.setImageResource(R.drawable.selected_icon_add_image_layout)
            imageViewPreview.setBackgroundResource(R.drawable.background_image_no_image)
            // set touch listener for imageViewPreview
            imageViewPreview.setOnTouchListener(touchListener)
            // set drag listener for imageViewPreview
            imageViewPreview.setOnDragListener(dragListener)
            // set long click listener for `imageViewPreview`
            imageViewPreview.setOnLongClickListener(longClick)
        }
    }
}

internal fun LayoutEditingViewModel.createPreviewImageLayerCoroutine(layer: LayoutConfigEntity, width: Int, height: Int, imageView: ImageView,
                                                                     material: Material?, longClick: View.OnLongClickListener, gImageInfo: GImageInfo,
                                                                     isUpdateLayout: Boolean, filter: GPUImageFilter?, view: View?,
                                                                     touchListener: View.OnTouchListener, dragListener: View.OnDragListener,
                                                                     applySuccess: () -> Unit) =
    LayoutEditingViewModelCreatePreviewImageLayer(layer, width, height, imageView, material, this, longClick, gImageInfo, isUpdateLayout,
        filter, view, touchListener, dragListener, applySuccess).execute()
