/*
 * Turns queued layout previews into frame bitmaps one at a time, loading each thumbnail through
 * Glide and passing the result to createFameLayoutSuccess. addItemCreateFrameLayout appends a
 * request and starts processing. isCreating blocks new loads while one is running, and each load's
 * callback clears it and calls createNextFrame to take the next entry. cancelCreateFrame empties
 * the queue and bumps a generation counter, so callbacks from a load that was already running are
 * ignored.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.task

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.transition.Transition
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.GlideApp
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model.LayoutLabelInfo
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model.LayoutPreview
import com.fenrovex.cebm.miniprint.android.us.utils.EraseSimpleTarget
import com.fenrovex.cebm.miniprint.android.us.utils.FileUtils

class CreateFrameLayoutPreviewTask {
    private val context = PhotoPrinterApplication.getInstance()
    /**
     * Pending requests as (preview, target width, target height); entries are taken from the
     * front, so they run first in, first out.
     */
    private val stackCreateFrameLayout = arrayListOf<Triple<LayoutPreview, Int, Int>>()
    private var pauseCreate = false
    private var lastCreateDoneBeforePause: (() -> Unit)? = null
    /**
     * Each load captures this value when it starts and ignores its own callbacks if the value has
     * changed by then.
     */
    private var createGeneration = 0
    var createFameLayoutSuccess: ((Pair<Bitmap, LayoutLabelInfo>) -> Unit)? = null
    /**
     * Set from the start of a Glide load until its callback; while it is set, new requests only
     * wait in the queue.
     */
    internal var isCreating = false

    fun addItemCreateFrameLayout(layoutPreview: LayoutPreview, width: Int, height: Int) {
        stackCreateFrameLayout.add(Triple(layoutPreview, width, height))
        createFrameLayout()
    }

    private fun createFrameLayout() {
        if (stackCreateFrameLayout.size > 0 && !isCreating) {
            val (layoutPreview, width, height) = stackCreateFrameLayout.removeAt(0)
            // A preview that already has a frame bitmap is skipped without a load, and the next
            // entry is tried straight away.
            if (layoutPreview.bitmapFrame == null) {
                isCreating = true
                // The local thumbnail file is preferred; when it does not exist, the URL is used
                // instead.
                val path = if (FileUtils.exists(layoutPreview.layoutLabelInfo.thumbnailPath)) {
                    layoutPreview.layoutLabelInfo.thumbnailPath
                } else {
                    layoutPreview.layoutLabelInfo.thumbnailUrl
                }
                // Load the decoded file when possible, otherwise let Glide resolve the path or URL
                val bitmapFile: Any? = BitmapFactory.decodeFile(path) ?: path
                val generation = createGeneration
                GlideApp.with(context)
                    .asBitmap()
                    .load(bitmapFile)
                    .skipMemoryCache(true)
                    .into(object : EraseSimpleTarget(width, height, true) {
                        override fun onErasedResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            if (generation != createGeneration) return
                            isCreating = false
                            createFameLayoutSuccess?.invoke(Pair(resource, layoutPreview.layoutLabelInfo))
                            createNextFrame()
                        }

                        // A failed load delivers nothing to createFameLayoutSuccess; the item is
                        // dropped and the queue carries on.
                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            if (generation != createGeneration) return
                            isCreating = false
                            createNextFrame()
                        }
                    })
            } else {
                createNextFrame()
            }
        }
    }

    internal fun createNextFrame() {
        // lastCreateDoneBeforePause is cleared right after it runs, so each assigned callback
        // fires at most once.
        if (pauseCreate) {
            lastCreateDoneBeforePause?.invoke()
            lastCreateDoneBeforePause = null
        }
        createFrameLayout()
    }

    fun cancelCreateFrame() {
        stackCreateFrameLayout.clear()
        // A load already running is ignored when it finishes, so it neither delivers its result
        // nor moves on to the queue.
        createGeneration++
        isCreating = false
    }
}
