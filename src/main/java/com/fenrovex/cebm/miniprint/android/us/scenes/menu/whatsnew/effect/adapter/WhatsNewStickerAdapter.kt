/*
 * Shows a grid of stickers for the what's-new screen and tracks each sticker's download state on
 * its cell. A click hands the sticker to the onItemStickerSelected callback and puts a loading
 * overlay on that cell. The caller later reports the result through updateStateEffect, which sends
 * a partial rebind. That rebind clears the overlay and shows a download icon, a reload icon or no
 * icon, depending on whether the file exists and whether the sticker failed before. The failed set
 * is emptied whenever a new list is set.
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
import com.fenrovex.cebm.miniprint.android.us.databinding.ItemStickerEffectWhatNewBinding
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.StickerInfo
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.GlideApp
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.whatsnew.effect.utils.StickerInfoDiffUtils
import com.fenrovex.cebm.miniprint.android.us.utils.CommonUtil
import com.fenrovex.cebm.miniprint.android.us.utils.FileUtils
import com.fenrovex.cebm.miniprint.android.us.utils.checkNoPosition
import com.fenrovex.cebm.miniprint.android.us.utils.context
import com.fenrovex.cebm.miniprint.android.us.utils.gone
import com.fenrovex.cebm.miniprint.android.us.utils.invisible
import com.fenrovex.cebm.miniprint.android.us.utils.visible
import com.fenrovex.cebm.miniprint.android.us.utils.ui.twirl

class WhatsNewStickerAdapter : RecyclerView.Adapter<WhatsNewStickerAdapter.WhatNewViewHolder>() {

    private val stickers: ArrayList<StickerInfo> = ArrayList()
    /**
     * Holds sticker identifiers, not adapter positions: ids are added by updateStateEffect and
     * compared against getIdentifier() on bind.
     */
    private var failedPositions: HashSet<Int> = HashSet()
    var onItemStickerSelected: ((stickerInfo: StickerInfo) -> Unit)? = null
    /**
     * The click handler reads this on every tap, so clearing it blocks selection without
     * rebinding.
     */
    var isClickable = true

    enum class StickerPayload {
        UPDATE_STATE,
        SHOW_LOADING
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WhatNewViewHolder {
        val binding: ItemStickerEffectWhatNewBinding =
            ItemStickerEffectWhatNewBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
        return WhatNewViewHolder(
            binding,
            ::onItemClick
        )
    }

    /**
     * A full bind always clears the loading overlay, so a cell rebound while a download is running
     * shows no spinner.
     */
    override fun onBindViewHolder(holder: WhatNewViewHolder, position: Int) {

        val stickerInfo = stickers[position]
        holder.bindData(stickerInfo)
        holder.showHideLoading(false)
        val hasFailed = failedPositions.any { it == stickerInfo.getIdentifier() }
        holder.showStateDownloaded(FileUtils.exists(stickerInfo.actualPath), hasFailed)
    }


    override fun onBindViewHolder(
        holder: WhatNewViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Payloads are applied in the order queued. If SHOW_LOADING and then UPDATE_STATE are
        // merged into one bind, the cell ends with the overlay hidden.
        if (payloads.isNotEmpty()) {

            payloads.forEach {
                when (it) {
                    StickerPayload.UPDATE_STATE -> {
                        val stickerInfo = stickers[position]
                        val hasFailed = failedPositions.any { id -> id == stickerInfo.getIdentifier() }
                        // hide loading before showing the new download state
                        holder.showHideLoading(false)
                        holder.showStateDownloaded(FileUtils.exists(stickerInfo.actualPath), hasFailed)
                    }
                    StickerPayload.SHOW_LOADING -> {
                        holder.showHideLoading(true)
                    }
                }
            }
        } else {
            // An empty payload list falls through to the base class, which does a full bind.
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    override fun getItemCount(): Int {
        return stickers.size
    }

    /**
     * The diff is computed against the old contents before they are replaced. If anything throws,
     * the list is swapped with no change notification at all.
     */
    fun setListWhatNew(newStickers: List<StickerInfo>) {
        try {
            DiffUtil.calculateDiff(StickerInfoDiffUtils(stickers, newStickers)).apply {
                this.dispatchUpdatesTo(this@WhatsNewStickerAdapter)
                stickers.clear()
                stickers.addAll(newStickers)
            }
        } catch (e: Exception) {
            stickers.clear()
            stickers.addAll(newStickers)
        }
        // Failure marks do not carry over to a new list, so earlier failures show the plain
        // download icon again.
        failedPositions.clear()
    }

    /**
     * Example: a tap on position 3 passes stickers[3] to the callback, then rebinds only that cell
     * with the spinner, leaving its thumbnail untouched.
     */
    private fun onItemClick(position: Int) {
        onItemStickerSelected?.invoke(stickers[position])
        // only show loading
        notifyItemChanged(position, StickerPayload.SHOW_LOADING)
    }

    /**
     * The lookup uses indexOf, so it relies on StickerInfo equality. A sticker not in the list is
     * ignored, and the failed set is left unchanged.
     */
    fun updateStateEffect(stickerInfo: StickerInfo) {
        val position = stickers.indexOf(stickerInfo)
        if (position != -1) {
            // The outcome is judged only by whether the file exists on disk, not by any error
            // value passed in. A missing file marks the sticker failed, which makes the cell show
            // the reload icon.
            if (!FileUtils.exists(stickerInfo.actualPath)) {
                stickerInfo.getIdentifier()?.let { failedPositions.add(it) }
            } else {
                failedPositions.remove(stickerInfo.getIdentifier())
            }
            notifyItemChanged(position, StickerPayload.UPDATE_STATE)
        }
    }

    inner class WhatNewViewHolder(
        private val binding: ItemStickerEffectWhatNewBinding,
        clickItemCb: (position: Int) -> Unit,
    ) : RecyclerView.ViewHolder(binding.root) {

        init {
            binding.root.setOnClickListener {
                // The tap must pass the CommonUtil click-delay check and isClickable must be true.
                // Otherwise it is dropped without any visual change.
                if (CommonUtil.isAcceptClickButton(CommonUtil.DELAY.DELAY1000MS) && isClickable) {
                    adapterPosition.checkNoPosition(clickItemCb)
                }
            }
        }

        fun bindData(stickerInfo: StickerInfo): ViewTarget<ImageView, Drawable> {
            // A local thumbnail is preferred over the remote URL once it exists on disk.
            val model = if (FileUtils.exists(stickerInfo.thumbnailPath)) {
                stickerInfo.thumbnailPath
            } else {
                stickerInfo.thumbnailUrl
            }
            // Both disk and memory caching are off, so every bind loads the image again from its
            // source.
            return GlideApp.with(context).load(model)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true).error(R.drawable.ic_no_image)
                .listener(object : RequestListener<Drawable?> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable?>,
                        isFirstResource: Boolean
                    ): Boolean {
                        // On failure the ic_no_image error drawable is shown centred at its own
                        // size instead of stretched.
                        binding.ivSticker.scaleType = ImageView.ScaleType.CENTER_INSIDE
                        // Returning false lets Glide go on and apply the error drawable itself.
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable?>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        // A loaded thumbnail is stretched to fill the cell exactly.
                        binding.ivSticker.scaleType = ImageView.ScaleType.FIT_XY
                        return false
                    }

                }).into(binding.ivSticker)
        }

        fun showStateDownloaded(isDownloaded: Boolean, isFailed: Boolean) {
            // The checks run in order: downloaded wins over failed, and failed wins over not yet
            // downloaded. invisible keeps the icon's layout space, so the cell does not shift.
            if (isDownloaded) {
                binding.ivStateDownLoad.invisible()
            } else if (isFailed) {
                binding.ivStateDownLoad.visible()
                binding.ivStateDownLoad.setImageResource(R.drawable.ic_reload)
            } else {
                binding.ivStateDownLoad.visible()
                binding.ivStateDownLoad.setImageResource(R.drawable.ic_download)
            }
        }

        fun showHideLoading(loading: Boolean) {
            if (loading) {
                binding.viewOverlay.visible()
                binding.ivProgress.apply {
                    visible()
                    twirl()
                }
            } else {
                binding.viewOverlay.gone()
                // Stops the twirl animation started when loading was shown before the view is
                // hidden.
                binding.ivProgress.clearAnimation()
                binding.ivProgress.gone()
            }
        }
    }
}
