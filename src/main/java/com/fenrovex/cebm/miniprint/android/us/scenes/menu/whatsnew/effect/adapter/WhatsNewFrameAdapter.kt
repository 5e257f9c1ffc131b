/*
 * Shows a RecyclerView list of frame effects, each cell loading a thumbnail and marking whether
 * the frame's file is present locally, missing, or failed. setListWhatNew replaces the backing
 * list through a DiffUtil pass and clears the set of failed identifiers. updateStateEffect later
 * records per-frame success or failure and triggers a payload-only rebind. Full binds load the
 * thumbnail and set the indicators, while payload binds touch only the loading overlay and the
 * download indicator, so the image is not reloaded. Clicks in a view holder go through onItemClick
 * to the onItemFrameSelected callback with the whole list and the position.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.whatsnew.effect.adapter

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.target.ViewTarget
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.ItemFrameEffectWhatNewBinding
import com.fenrovex.cebm.miniprint.android.us.dataholder.model.FrameOrientation
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.FrameInfo
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.GlideApp
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.whatsnew.effect.utils.FrameInfoDiffUtils
import com.fenrovex.cebm.miniprint.android.us.utils.FileUtils
import com.fenrovex.cebm.miniprint.android.us.utils.checkNoPosition
import com.fenrovex.cebm.miniprint.android.us.utils.gone
import com.fenrovex.cebm.miniprint.android.us.utils.getContext
import com.fenrovex.cebm.miniprint.android.us.utils.invisible
import com.fenrovex.cebm.miniprint.android.us.utils.visible
import com.fenrovex.cebm.miniprint.android.us.utils.ui.twirl

class WhatsNewFrameAdapter : RecyclerView.Adapter<WhatsNewFrameAdapter.WhatNewViewHolder>() {

    private val frames = arrayListOf<FrameInfo>()
    /**
     * Holds frame identifiers from getIdentifier, not adapter positions, for frames whose file was
     * found missing in updateStateEffect; a match switches the indicator from the download icon to
     * the reload icon.
     */
    private var failedPositions: HashSet<Int?> = hashSetOf()

    /**
     * Receives the adapter's own backing list, not a copy, along with the clicked position; while
     * it is null, clicks do nothing.
     */
    var onItemFrameSelected: ((ArrayList<FrameInfo>, Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WhatNewViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val itemBinding = ItemFrameEffectWhatNewBinding.inflate(inflater, parent, false)

        // The holder gets a reference to onItemClick so it can report positions without knowing
        // about the list.
        return WhatNewViewHolder(itemBinding, ::onItemClick)
    }

    override fun onBindViewHolder(holder: WhatNewViewHolder, position: Int) {
        val frameInfo = frames[position]
        holder.bindData(frameInfo)
        val isFailedDownload = failedPositions.any { it == frameInfo.getIdentifier() }
        // The indicator reflects disk state at bind time: FileUtils.exists on actualPath decides
        // downloaded, and the failed set only matters when the file is absent.
        holder.showStateDownloaded(FileUtils.exists(frameInfo.actualPath), isFailedDownload, frameInfo)
    }

    override fun onBindViewHolder(holder: WhatNewViewHolder, position: Int, payloads: MutableList<Any>) {
        // With no payloads, the default implementation runs the full two-argument bind, which
        // reloads the thumbnail.
        if (payloads.isNullOrEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            // Several payloads can be merged into one call, so each is applied in order; an
            // UPDATE_STATE after a SHOW_LOADING ends with the overlay hidden.
            payloads.forEach { payload ->
                when (payload) {
                    FramePayload.UPDATE_STATE -> {
                        val frameInfo = frames[position]
                        val isFailedDownload = failedPositions.any { it == frameInfo.getIdentifier() }
                        // The spinner is hidden first because a state refresh normally follows a
                        // load that showed it.
                        holder.showHideLoading(false, frameInfo)
                        holder.showStateDownloaded(FileUtils.exists(frameInfo.actualPath), isFailedDownload, frameInfo)
                    }

                    FramePayload.SHOW_LOADING -> {
                        holder.showHideLoading(true, frames[position])
                    }
                }
            }
        }
    }

    override fun getItemCount(): Int = frames.size

    fun setListWhatNew(newFrames: List<FrameInfo>) {
        try {
            // The diff compares the current list with the incoming one before the backing list is
            // swapped, so DiffUtil sees the old contents.
            val diffCallback = FrameInfoDiffUtils(frames, newFrames)
            val diffResult = DiffUtil.calculateDiff(diffCallback)
            diffResult.dispatchUpdatesTo(this)
            frames.clear()
            frames.addAll(newFrames)
        } catch (e: Exception){
            frames.clear()
            frames.addAll(newFrames)
        }

        // Failure marks are dropped on every list replacement, so a reloaded list starts with
        // download icons for missing files.
        failedPositions.clear()
    }

    private fun onItemClick(position: Int) {
        // item click
        onItemFrameSelected?.invoke(frames, position)
    }

    fun updateStateEffect(frameInfo: FrameInfo) {
        // Lookup relies on FrameInfo equality; a frame that is not in the current list is ignored.
        val index = frames.indexOf(frameInfo)
        if (index != -1) {
            // Example: a download finishes but actualPath is absent, so the identifier is recorded
            // and the cell shows ic_reload; a later call with the file present removes it and
            // hides the indicator.
            if(!FileUtils.exists(frameInfo.actualPath)){
                // A null identifier is never stored, so such a frame cannot show the reload icon.
                frameInfo.getIdentifier()?.let { failedPositions.add(it) }
            } else {
                failedPositions.remove(frameInfo.getIdentifier())
            }
            // The payload routes to the partial bind, which hides loading and refreshes the
            // indicator without reloading the image.
            notifyItemChanged(index, FramePayload.UPDATE_STATE)
        }
    }

    /**
     * Payload keys for notifyItemChanged, which the three-argument onBindViewHolder dispatches on.
     */
    enum class FramePayload {
        UPDATE_STATE,
        SHOW_LOADING
    }

    class WhatNewViewHolder(private val binding: ItemFrameEffectWhatNewBinding, clickItemCb: (Int) -> Unit) :
        RecyclerView.ViewHolder(binding.root) {

        init {
            binding.root.setOnClickListener {
                // adapterPosition is read at click time, not at bind time, and passed through
                // checkNoPosition before reaching the callback.
                adapterPosition.checkNoPosition(clickItemCb)
            }
        }
        fun bindData(frameInfo: FrameInfo): ViewTarget<ImageView, Drawable> {
            // A locally stored thumbnail wins over the remote URL when its file exists.
            val imagePath =
                if (FileUtils.exists(frameInfo.thumbnailPath)) frameInfo.thumbnailPath else frameInfo.thumbnailUrl

            // Any orientation other than VERTICAL uses the horizontal layout here, whereas the
            // indicator methods below act only on exactly VERTICAL or HORIZONTAL.
            if (frameInfo.orientation == FrameOrientation.VERTICAL.value) {
                binding.layoutItemVertical.visible()
                binding.layoutItemHorizontal.gone()
            } else {
                binding.layoutItemVertical.gone()
                binding.layoutItemHorizontal.visible()
            }

            // Both the disk and memory caches are skipped, so each bind fetches the image again
            // from the path or URL.
            return GlideApp.with(getContext())
                .load(imagePath)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .error(R.drawable.ic_no_image)
                .listener(object : RequestListener<Drawable?> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable?>,
                        isFirstResource: Boolean
                    ): Boolean {
                        // On failure the error drawable is centred without stretching; both views
                        // are set because a recycled holder may have shown the other orientation.
                        binding.ivItemVertical.scaleType = ImageView.ScaleType.CENTER_INSIDE
                        binding.ivItemHorizontal.scaleType = ImageView.ScaleType.CENTER_INSIDE
                        // Returning false lets Glide still place the error drawable into the
                        // target.
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable?>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        // A loaded thumbnail is stretched to fill the cell, and returning false
                        // lets Glide set it on the view.
                        binding.ivItemVertical.scaleType = ImageView.ScaleType.FIT_XY
                        binding.ivItemHorizontal.scaleType = ImageView.ScaleType.FIT_XY
                        return false
                    }
                })
                .into(if (frameInfo.orientation == FrameOrientation.VERTICAL.value) binding.ivItemVertical else binding.ivItemHorizontal)
        }

        fun showStateDownloaded(isDownloaded: Boolean, isFailed: Boolean, frameInfo: FrameInfo) {
            if (frameInfo.orientation == FrameOrientation.VERTICAL.value) {
                if (isDownloaded) {
                    // Using invisible rather than gone keeps the indicator's space in the layout.
                    binding.ivStateDownLoadVertical.invisible()
                } else {
                    if (isFailed) {
                        binding.ivStateDownLoadVertical.visible()
                        binding.ivStateDownLoadVertical.setImageResource(R.drawable.ic_reload)
                    } else {
                        binding.ivStateDownLoadVertical.visible()
                        binding.ivStateDownLoadVertical.setImageResource(R.drawable.ic_download)
                    }
                }
            } else if (frameInfo.orientation == FrameOrientation.HORIZONTAL.value) {
                if (isDownloaded) {
                    binding.ivStateDownLoadHorizontal.invisible()
                } else {
                    if (isFailed) {
                        binding.ivStateDownLoadHorizontal.visible()
                        binding.ivStateDownLoadHorizontal.setImageResource(R.drawable.ic_reload)
                    } else {
                        binding.ivStateDownLoadHorizontal.visible()
                        binding.ivStateDownLoadHorizontal.setImageResource(R.drawable.ic_download)
                    }
                }
            }
        }

        /**
         * Shows or hides the overlay and spinner for the frame's orientation; twirl is started on
         * show, and the animation is cleared before hiding so it is not left attached to a gone
         * view.
         */
        fun showHideLoading(loading: Boolean, frameInfo: FrameInfo) {
            if (frameInfo.orientation == FrameOrientation.VERTICAL.value) {
                if (loading) {
                    binding.viewOverlayVertical.visible()
                    binding.ivProgressVertical.visible()
                    binding.ivProgressVertical.twirl()
                } else {
                    binding.viewOverlayVertical.gone()
                    binding.ivProgressVertical.clearAnimation()
                    binding.ivProgressVertical.gone()
                }
            } else if (frameInfo.orientation == FrameOrientation.HORIZONTAL.value) {
                if (loading) {
                    binding.viewOverlayHorizontal.visible()
                    binding.ivProgressHorizontal.visible()
                    binding.ivProgressHorizontal.twirl()
                } else {
                    binding.viewOverlayHorizontal.gone()
                    binding.ivProgressHorizontal.clearAnimation()
                    binding.ivProgressHorizontal.gone()
                }
            }
        }
    }

}
