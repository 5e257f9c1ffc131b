package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.viewmodel

import android.view.View
import android.widget.RelativeLayout

import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.SocialPhotoManager
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.entities.LayoutConfigEntity
import com.fenrovex.cebm.miniprint.android.us.utils.FileUtils
import com.fenrovex.cebm.miniprint.android.us.utils.LocaleHelper
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.views.GImage
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.views.GImageView

import kotlin.math.abs
import kotlin.math.ceil

private class LayoutEditingViewModelCreateGImageViewLayer(private val gpuImageView: GImageView,
                                                          private val layer: LayoutConfigEntity,
                                                          private val width: Int,
                                                          private val height: Int,
                                                          private val material: Material?,
                                                          private val viewModel: LayoutEditingViewModel,
                                                          private val view: View?,
                                                          private val applySuccess: () -> Unit) {

    fun execute() {

        // set the rotation of the gpuImageView to `true`
        gpuImageView.isRotate(true)
        val size = layer.size
        // rotate of the size
        val rotate = size?.rotate ?: 0f
        // radians of the rotate `size`
        val radians = if(rotate > 180F) {
            Math.toRadians((360 - rotate).toDouble())
        } else {
            Math.toRadians(abs(rotate).toDouble())
        }.toFloat()

        // width of the size or `0`
        val layerWidth = ((size?.width?.div(100)) ?: 0f) * width
        // height of the size or `0`
        val layerHeight = ((size?.height?.div(100)) ?: 0f) * height
        // layout params
        val params = RelativeLayout.LayoutParams(ceil(layerWidth).toInt(), ceil(layerHeight).toInt())

        // apply the layout params for the gpuImageView
        gpuImageView.layoutParams = params
        // x size is a Float point of position
        var x = ((size?.x?.div(100)) ?: 0f) * width
        // in RTL mode the position is shifted by the layer width minus the container width
        x = if (LocaleHelper.isRTL) x + layerWidth - width else x
        // set position for the gpuEffect
        gpuImageView.x = x
        // y size is a Float point of position
        gpuImageView.y = ((size?.y?.div(100)) ?: 0f) * height
        // set center crop for the size of the gpuImageView
        gpuImageView.setScaleType(GImage.ScaleType.CENTER_CROP)
        // show the loading status
        gpuImageView.showLoading()
        // set rotation for the gpuEffect
        gpuImageView.rotation = (size?.rotate
                ?: 0f).toFloat()
        // set radians for the rotate of the gpuImageView too
        gpuImageView.gpuImage.renderer.setOutputRotate(radians)
        // apply the paste rotate to the renderer
        gpuImageView.gpuImage.renderer.pasteRotate(Math.toRadians(((size?.rotate
                ?: 0f).toFloat()).toDouble()).toFloat())

        material?.let {
            FileUtils.generatePathMaterial(material)?.let {
                viewModel.loadImageIntoGImageView(it, material,
                        gpuImageView,
                        layerWidth,
                        layerHeight, view) {
                    applySuccess()
                }
            }
        }
        // check whether the the material is processed with no image
        gpuImageView.isNoImage = material?.url.isNullOrEmpty() &&
                !SocialPhotoManager.getInstance().isSocialBrowserMaterial(material)
        if (gpuImageView.isNoImage) {
            // set the no image status
            gpuImageView.setViewNoImage(R.drawable.selected_icon_add_image_layout, false)
            // hide the loading status
            gpuImageView.hideLoading()
        }
    }
}

internal fun LayoutEditingViewModel.createGImageViewLayerCoroutine(gpuImageView: GImageView, layer: LayoutConfigEntity, width: Int, height: Int,
                                                                   material: Material?, view: View?, applySuccess: () -> Unit) =
    LayoutEditingViewModelCreateGImageViewLayer(gpuImageView, layer, width, height, material, this, view, applySuccess).execute()
