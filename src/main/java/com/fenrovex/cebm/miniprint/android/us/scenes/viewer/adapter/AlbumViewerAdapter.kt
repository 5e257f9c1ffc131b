/*
 * Supplies the full-screen pages of an album viewer, one per Material, each showing that item's
 * thumbnail loaded through Glide as a bitmap. A page shows a loading spinner only if the load has
 * not finished within 300 ms, and hides it when the bitmap arrives or the load fails. Landscape
 * bitmaps are rotated by 90 degrees before display. Taps on any page go to the single callback
 * given to the adapter, and setData replaces the whole item list.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.viewer.adapter

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.view.doOnPreDraw
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.transition.Transition
import com.fenrovex.cebm.miniprint.android.us.databinding.MediaViewerPageItemBinding
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material
import com.fenrovex.cebm.miniprint.android.us.utils.CommonUtil
import com.fenrovex.cebm.miniprint.android.us.utils.EraseSimpleTarget
import com.fenrovex.cebm.miniprint.android.us.utils.getContext
import com.fenrovex.cebm.miniprint.android.us.utils.gone
import com.fenrovex.cebm.miniprint.android.us.utils.ui.fadeIn
import com.fenrovex.cebm.miniprint.android.us.utils.ui.twirl

class AlbumViewerAdapter(
    private val onItemViewPagerClick: () -> Unit
) : RecyclerView.Adapter<AlbumViewerAdapter.ViewerPageViewHolder>() {

    private val elements = ArrayList<Material>()

    /**
     * Returns the backing list itself typed as read-only, so a later setData changes what earlier
     * callers see.
     */
    fun getElements(): List<Material> = elements

    class ViewerPageViewHolder(
        internal val binding: MediaViewerPageItemBinding,
        private val onItemViewPagerClick: () -> Unit,
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Taps on the page container reach the callback only when CommonUtil.isAcceptClickButton
         * accepts them for DELAY300MS.
         */
        init {
            binding.photoPreviewContainer.setOnClickListener {
                if (!CommonUtil.isAcceptClickButton(CommonUtil.DELAY.DELAY300MS)) {
                    return@setOnClickListener
                }
                onItemViewPagerClick.invoke()
            }
        }

        /**
         * bindData posts this with a 300 ms delay, and a finished load cancels it, so the spinner
         * appears only for slower loads.
         */
        val showLoading = Runnable {
            binding.progressBar.twirl()
        }

        val hideLoading = Runnable {
            binding.progressBar.gone()
            binding.progressBar.clearAnimation()
        }

        /**
         * Glide target of the request started by the last bind, kept so the next bind can clear it
         * before starting a new one.
         */
        private var thumbnailTarget: EraseSimpleTarget? = null

        fun bindData(data: Material) {
            binding.apply {
                // Resets the image, the animation and any failure background left by a previous
                // item, since holders are reused across positions.
                ivViewerMedia.clearAnimation()
                ivViewerMedia.setImageDrawable(null)
                ivViewerMedia.setBackgroundColor(Color.TRANSPARENT)

                // Drops a hide still queued from an earlier bind so it cannot cancel this bind's
                // spinner, then schedules the spinner.
                ivViewerMedia.removeCallbacks(hideLoading)
                ivViewerMedia.postDelayed(showLoading, 300)
                // Clearing the old request stops its result from landing on this reused holder
                // after it has moved on to another item.
                thumbnailTarget?.let { Glide.with(this@ViewerPageViewHolder.getContext()).clear(it) }
                thumbnailTarget = Glide.with(this@ViewerPageViewHolder.getContext())
                    .asBitmap()
                    .load(data.thumbnail)
                    .into(object :
                        EraseSimpleTarget(
                            this@ViewerPageViewHolder.getContext().resources.displayMetrics.widthPixels,
                            this@ViewerPageViewHolder.getContext().resources.displayMetrics.heightPixels
                        ) {
                        override fun onErasedResourceReady(
                            bitmapResource: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                            // Fades the image in only when the progress bar is visible at that
                            // moment.
                            if (binding.progressBar.isVisible) {
                                binding.ivViewerMedia.fadeIn()
                            }
                            // The rotation and setImageBitmap wait for the view's next pre-draw
                            // pass, while the spinner cancel below runs right away.
                            binding.ivViewerMedia.doOnPreDraw {
                                // Landscape images are rotated to portrait before display
                                val bitmap =
                                    if (bitmapResource.width > bitmapResource.height) {
                                        val matrix = Matrix()
                                        matrix.postRotate(90f)
                                        // Rotating a 4000x3000 bitmap by 90 degrees yields a
                                        // 3000x4000 one, and filtering is on for smoother
                                        // sampling.
                                        val scaledBitmap = Bitmap.createBitmap(
                                            bitmapResource,
                                            0,
                                            0,
                                            bitmapResource.width,
                                            bitmapResource.height,
                                            matrix,
                                            true
                                        )
                                        // createBitmap can hand back the source itself, so the
                                        // source is recycled only when a distinct copy was made.
                                        if (scaledBitmap != bitmapResource) {
                                            bitmapResource.recycle()
                                            scaledBitmap
                                        } else {
                                            bitmapResource
                                        }
                                    } else {
                                        bitmapResource
                                    }
                                binding.ivViewerMedia.setImageBitmap(bitmap)
                            }
                            binding.ivViewerMedia.removeCallbacks(showLoading)
                            binding.ivViewerMedia.post(hideLoading)
                        }

                        // On failure the pending spinner is cancelled or hidden, and the page gets
                        // a fixed opaque background instead of an image.
                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            binding.ivViewerMedia.removeCallbacks(showLoading)
                            binding.ivViewerMedia.post(hideLoading)
                            binding.ivViewerMedia.setBackgroundColor(0xffaaaaaa.toInt())
                        }
                    })
            }
        }
    }

    /**
     * Replaces the items without notifying the adapter, so callers must trigger a refresh for the
     * pages to redraw.
     */
    fun setData(elements: List<Material>) {
        this.elements.apply {
            clear()
            addAll(elements)
        }
    }

    override fun getItemCount(): Int = elements.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewerPageViewHolder {
        val view = MediaViewerPageItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent, false
        )
        return ViewerPageViewHolder(
            view,
            onItemViewPagerClick
        )
    }

    override fun onBindViewHolder(holder: ViewerPageViewHolder, position: Int) {
        // getOrNull leaves the holder untouched if the position is outside the list.
        elements.getOrNull(position)?.let {
            holder.bindData(it)
        }
    }
}
