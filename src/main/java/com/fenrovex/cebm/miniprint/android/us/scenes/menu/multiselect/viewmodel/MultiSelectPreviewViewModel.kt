/*
 * Sets up a GImageView as a photo layer sized to the given width and height, then loads the
 * material's image file into it through Glide. createGImageViewLayer configures the view inside a
 * viewModelScope coroutine and hands the loading to loadImageIntoGImageView. Its Glide target
 * attaches the bitmap, tag and listeners, then calls applySuccess whether the load worked or
 * failed. A material with no url that is not a social-browser material gets an add-image
 * placeholder instead.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.multiselect.viewmodel

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import androidx.lifecycle.viewModelScope
import com.bumptech.glide.request.transition.Transition
import com.bumptech.glide.signature.ObjectKey
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.GlideApp
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.SocialPhotoManager
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material
import com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm.BaseViewModel
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.multiselect.MultiSelectEvent
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.multiselect.MultiSelectState
import com.fenrovex.cebm.miniprint.android.us.utils.EraseSimpleTarget
import com.fenrovex.cebm.miniprint.android.us.utils.FileUtils
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.views.GImage
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.views.GImageView
import java.io.File
import kotlin.math.ceil
import kotlinx.coroutines.launch

class MultiSelectPreviewViewModel : BaseViewModel<MultiSelectState, MultiSelectEvent>() {

    override fun initState(): MultiSelectState = TODO("Not yet implemented")

    /**
     * Returns the view it was given. The bitmap arrives later through the Glide callback, so
     * callers should wait for applySuccess before relying on the image being shown.
     */
    fun createGImageViewLayer(gpuImageView: GImageView, width: Int, height: Int, material: Material?, view: View?, onTouchListener: View.OnTouchListener, onLongClickListener: View.OnLongClickListener, applySuccess: () -> Unit): GImageView {
        viewModelScope.launch {
            gpuImageView.isRotate(true)
            // The view is sized to exactly width by height pixels, and CENTER_CROP below fills
            // that box by cropping the loaded bitmap.
            val layoutParams = RelativeLayout.LayoutParams(ceil(width.toDouble()).toInt(), ceil(height.toDouble()).toInt())
            gpuImageView.layoutParams = layoutParams
            gpuImageView.setScaleType(GImage.ScaleType.CENTER_CROP)
            gpuImageView.showLoading()
            material?.let {
                // When no path can be built from the material, no load starts and this branch
                // never calls applySuccess.
                FileUtils.generatePathMaterial(it)?.let { pathMaterial ->
                    loadImageIntoGImageView(pathMaterial, material, gpuImageView, width, height, view, onTouchListener, onLongClickListener) {
                        applySuccess()
                    }
                }
            }

            // no image
            gpuImageView.isNoImage = !(!TextUtils.isEmpty(material?.url) || SocialPhotoManager.getInstance().isSocialBrowserMaterial(material))
            if (gpuImageView.isNoImage) {
                // The placeholder takes the place of the loading indicator shown above, which is
                // why hideLoading follows it.
                gpuImageView.setViewNoImage(R.drawable.selected_icon_add_image_layout, false)
                gpuImageView.hideLoading()
            }
        }
        return gpuImageView
    }

    private fun loadImageIntoGImageView(path: String?, material: Material?, gpuImageView: GImageView, width: Int, height: Int, view: View?, onTouchListener: View.OnTouchListener, onLongClickListener: View.OnLongClickListener, applySuccess: () -> Unit) {
        if (!path.isNullOrEmpty()) {
            GlideApp.with(gpuImageView)
                .asBitmap()
                .load(path)
                .skipMemoryCache(true)
                .signature(ObjectKey(File(path).lastModified()))
                .into(object : EraseSimpleTarget(width, height) {
                    override fun onErasedResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        // With a null view the bitmap is not applied and the loading indicator
                        // stays up, but applySuccess still fires.
                        if (view != null) {
                            gpuImageView.tag = material
                            gpuImageView.setImageBitmap(resource)
                            gpuImageView.setMinzoom(0.3f)
                            gpuImageView.setOnTouchListener(onTouchListener)
                            gpuImageView.setOnLongClickListener(onLongClickListener)
                            gpuImageView.hideLoading()
                        }
                        applySuccess()
                    }

                    // A failed load also calls applySuccess, so a caller waiting on it can carry
                    // on.
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        applySuccess()
                    }
                })
        } else {
            // A null or empty path is treated as finished, so the caller still gets its callback.
            applySuccess()
        }
    }
}
