/*
 * Renders label frame previews one at a time from a FIFO queue and hands each bitmap with its
 * LayoutLabelInfo to createFameLabelSuccess. addItemCreateFrameLabel enqueues an item and calls
 * createFrameLayout. That method either reports the preview's ready bitmapFrame at once or starts
 * a Glide load and waits for the target's callback. Both paths then call createNextFrame to pull
 * the next item. isCreating is set only while a Glide load is in flight and keeps a second load
 * from starting, and currentTarget lets cancelCreateFrame clear that load.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.task

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.transition.Transition
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.GlideApp
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.GlideRequest
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.model.LabelPreview
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model.LayoutLabelInfo
import com.fenrovex.cebm.miniprint.android.us.utils.EraseSimpleTarget
import com.fenrovex.cebm.miniprint.android.us.utils.FileUtils

class CreateFrameLabelPreviewTask {
    private var isCreating = false
    private var lastCreateDoneBeforePause: (() -> Unit)? = null
    private var pauseCreate = false
    /**
     * Set from the target's init block and cleared in either callback, so it is non-null only
     * while a Glide load is pending.
     */
    private var currentTarget: EraseSimpleTarget? = null
    private val stackCreateFrameLabel = mutableListOf<LabelPreview>()
    private val context = PhotoPrinterApplication.instance
    var createFameLabelSuccess: ((Pair<Bitmap, LayoutLabelInfo>) -> Unit)? = null

    fun addItemCreateFrameLabel(labelPreview: LabelPreview) {
        stackCreateFrameLabel.add(labelPreview)
        createFrameLayout()
    }

    private fun createFrameLayout() {
        // Does nothing while a load is pending; the callback that ends that load resumes the
        // queue.
        if (stackCreateFrameLabel.size > 0 && !isCreating) {
            val labelPreview = stackCreateFrameLabel.removeAt(0)
            val bitmapFrame = labelPreview.bitmapFrame
            // A preview that already carries a bitmap skips loading; several such items in a row
            // are drained through createNextFrame within this same call.
            if (bitmapFrame != null) {
                createFameLabelSuccess?.invoke(Pair(bitmapFrame,  labelPreview.layoutLabelInfo))
                createNextFrame()
                return
            }

            isCreating = true
            val modelLoad: String?
            if (FileUtils.exists(labelPreview.layoutLabelInfo.downloadPath)) {
                modelLoad = labelPreview.layoutLabelInfo.downloadPath
            } else {
                modelLoad = labelPreview.layoutLabelInfo.downloadUrl
            }

            // Prefer a decoded local bitmap; otherwise let Glide load the path or URL itself
            GlideApp.with(context)
                .asBitmap()
                .load(BitmapFactory.decodeFile(modelLoad) ?: modelLoad)
                .skipMemoryCache(true)
                .into(object : EraseSimpleTarget(labelPreview.widthItem, labelPreview.heightItem, true) {
                    init {
                        currentTarget = this
                    }

                    // A failed load reports nothing to the listener; the item is dropped and the
                    // queue moves on.
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        currentTarget = null
                        isCreating = false
                        createNextFrame()
                    }

                    override fun onErasedResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        // State is reset before the listener runs, so the next queued item, or one
                        // added from inside the callback, can start a new load.
                        currentTarget = null
                        isCreating = false
                        createFameLabelSuccess?.invoke(Pair(resource, labelPreview.layoutLabelInfo))
                        createNextFrame()
                    }
                })
        }
    }

    private fun createNextFrame() {
        if (pauseCreate) {
            lastCreateDoneBeforePause?.invoke()
            lastCreateDoneBeforePause = null
        }

        createFrameLayout()
    }

    /**
     * The queue and the flag are reset. A load already started is cleared and reports no result.
     */
    fun cancelCreateFrame() {
        currentTarget?.let { GlideApp.with(context).clear(it) }
        currentTarget = null
        stackCreateFrameLabel.clear()
        // Clearing the flag lets the next addItemCreateFrameLabel start a load straight away.
        isCreating = false
    }
}
