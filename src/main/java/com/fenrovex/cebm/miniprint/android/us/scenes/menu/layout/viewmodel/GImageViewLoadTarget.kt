package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.viewmodel

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glide.request.transition.Transition
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material
import com.fenrovex.cebm.miniprint.android.us.utils.EraseSimpleTarget
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.views.GImageView

/**
 * Class GImageViewLoadTarget
 * -------------------------------------------------------------
 * A specialized [EraseSimpleTarget] used for loading and displaying images
 * inside a [GImageView] in the layout editing screen.
 *
 * Glide loads a bitmap asynchronously, then this class:
 * - assigns the image to the GImageView
 * - tags it with the Material object
 * - initializes zoom level
 * - hides loading indicator
 * - triggers callback to update editor state
 */
class GImageViewLoadTarget(
    private val view: View?,                            // Container view (used as null-check inside success)
    private val gpuImageView: GImageView,               // The actual renderer to display processed bitmap
    private val material: Material?,                    // Associated material, stored as the view tag
    private val applySuccess: () -> Unit,               // Callback invoked once loading has finished or failed

    targetWidth: Int, targetHeight: Int                 // Size of the target
) : EraseSimpleTarget(targetWidth, targetHeight) {

    /**
     * Provides the [Bitmap] once Glide finishes loading the image.
     * Assigns the image to the GImageView, attaches Material metadata,
     * sets minimum zoom, hides loading view, and notifies layout callback.
     */
    override fun onErasedResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        // gpuImageView is held directly, so a null view only decides whether the display is
        // updated. It is not needed to reach the renderer. Tag, bitmap, zoom and loading state are
        // all skipped together.
        view?.let {                                                 // Only when the view still exists
            gpuImageView.tag = material                             // Attach Material metadata to view for tracking
            gpuImageView.setImageBitmap(resource)                   // Display provided bitmap
            // The minimum zoom is a fixed value and does not depend on the size of the loaded
            // bitmap.
            gpuImageView.setMinzoom(0.3f)                           // Minimum zoom
            gpuImageView.hideLoading()                              // Hide loading indicator
        }
        // This runs on every success, even when the view check skipped the display update. The
        // caller is always told the load finished.
        applySuccess()                                              // Notify layout editor that this image is ready
    }

    /**
     * Handles load failure from Glide.
     * Calls super for consistent error handling,
     * then still invokes [applySuccess] to avoid blocking the editor.
     */
    override fun onLoadFailed(errorDrawable: Drawable?) {
        // The base failure handling runs first. Failure then counts as completion, so a caller
        // waiting on every image still gets its callback.
        super.onLoadFailed(errorDrawable)
        applySuccess()
    }
}
