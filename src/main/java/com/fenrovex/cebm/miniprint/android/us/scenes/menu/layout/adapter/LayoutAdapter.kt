/*
 * Feeds a RecyclerView with LayoutLabelInfo items, drawing each item's resized thumbnail from a
 * local file when one exists and from its URL otherwise. A full bind sets the download badge from
 * whether both the download and thumbnail files exist. A partial bind carries LayoutPayload values
 * from showLoading and hideLoading and only toggles the loading overlay and the badge. Clicks pass
 * through the SafetyClickListener to onItemLayoutSelected with the item and its position. The
 * adapter also keeps the item height measured during a bind.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.adapter

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.ItemLayoutBinding
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.GlideApp
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.AspectRatioFrameView
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model.LayoutLabelInfo
import com.fenrovex.cebm.miniprint.android.us.utils.FileUtils
import com.fenrovex.cebm.miniprint.android.us.utils.SafetyClickListener
import com.fenrovex.cebm.miniprint.android.us.utils.checkNoPosition
import com.fenrovex.cebm.miniprint.android.us.utils.context
import com.fenrovex.cebm.miniprint.android.us.utils.gone
import com.fenrovex.cebm.miniprint.android.us.utils.invisible
import com.fenrovex.cebm.miniprint.android.us.utils.visible
import com.fenrovex.cebm.miniprint.android.us.utils.ui.twirl

class LayoutAdapter(private val safetyClickListener: SafetyClickListener) :
    RecyclerView.Adapter<LayoutAdapter.LayoutViewHolder>() {
    private val layoutLabelInfos = ArrayList<LayoutLabelInfo>()

    var itemHeight: Int? = null
    /**
     * Reports 0 until a bind has stored a height.
     */
    fun getItemHeight() = itemHeight ?: 0

    private var failedPositions: HashSet<Int> = hashSetOf()

    var onItemLayoutSelected: ((LayoutLabelInfo, Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LayoutViewHolder {
        val binding =
            ItemLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // The holder gets a function reference rather than the list, so a click always resolves
        // its item through the adapter's current list.
        return LayoutViewHolder(binding, this::onItemClick, safetyClickListener)
    }

    override fun onBindViewHolder(holder: LayoutViewHolder, position: Int) {
        val item = layoutLabelInfos[position]
        holder.bindData(item)
    }

    override fun onBindViewHolder(
        holder: LayoutViewHolder,
        position: Int,
        payloads: MutableList<Any>,
    ) {
        // Payloads are applied in order, so a merged SHOW_LOADING then UPDATE_SUCCESS ends with
        // the overlay hidden and the badge cleared.
        if (payloads.isNotEmpty()) {
            // Partial update: only refresh the loading and download state views
            payloads.forEach {
                when (it) {
                    LayoutPayload.UPDATE_SUCCESS -> {
                        holder.showHideLoading(false)
                        holder.showStateDownloaded(isDownloaded = true, isDownloadFail = false)
                    }
                    LayoutPayload.UPDATE_DOWNLOAD_FAIL -> {
                        holder.showHideLoading(false)
                        holder.showStateDownloaded(isDownloaded = false, isDownloadFail = true)
                    }
                    LayoutPayload.SHOW_LOADING -> {
                        holder.showHideLoading(true)
                    }
                }
            }
        }else{
            val item = layoutLabelInfos[position]
            // The badge reads as downloaded only when both files exist; if either is missing it
            // shows the download icon, never the reload icon, because failure is known only from a
            // payload.
            holder.showStateDownloaded(
                isDownloaded = FileUtils.exists(item.downloadPath) && FileUtils.exists(item.thumbnailPath),
                isDownloadFail = false
            )
            // The default three-argument bind calls the two-argument onBindViewHolder, which loads
            // the thumbnail through bindData.
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    override fun getItemCount() = layoutLabelInfos.size

    /**
     * Replaces the contents without notifying the RecyclerView, so the caller must signal the
     * change afterwards.
     */
    fun setListLayout(newFrames: List<LayoutLabelInfo>) {
        layoutLabelInfos.clear()
        layoutLabelInfos.addAll(newFrames)
    }

    private fun onItemClick(position: Int) {
        onItemLayoutSelected?.invoke(layoutLabelInfos[position], position)
    }

    enum class LayoutPayload {
        UPDATE_SUCCESS,
        SHOW_LOADING,
        UPDATE_DOWNLOAD_FAIL
    }

    /**
     * The guard keeps a holder that is no longer bound to a position from being passed to
     * notifyItemChanged.
     */
    fun showLoading(position: Int) {
        if (position != RecyclerView.NO_POSITION) {
            notifyItemChanged(position, LayoutPayload.SHOW_LOADING)
        }
    }

    /**
     * isSuccess chooses the payload: true clears the badge, false shows the reload icon, and both
     * hide the overlay.
     */
    fun hideLoading(position: Int, isSuccess: Boolean) {
        if (position != RecyclerView.NO_POSITION){
            if (isSuccess){
                notifyItemChanged(position, LayoutPayload.UPDATE_SUCCESS)
            }else{
                notifyItemChanged(position, LayoutPayload.UPDATE_DOWNLOAD_FAIL)
            }
        }
    }

    /**
     * An inner class, so bindData can write the adapter's itemHeight.
     */
    inner class LayoutViewHolder(
        private val binding: ItemLayoutBinding,
        clickItemCb: (Int) -> Unit,
        safetyClickListener: SafetyClickListener,
    ) : RecyclerView.ViewHolder(binding.root) {
        init {
            safetyClickListener.setViewClickListener(binding.root) {
                // The position is read when the click happens, not when the holder was bound.
                adapterPosition.checkNoPosition(clickItemCb)
            }
        }

        fun bindData(layoutLabelInfo: LayoutLabelInfo): AspectRatioFrameView {
            // Disk and memory caching are both turned off, so every bind loads again from the file
            // or URL, and a failed load shows the white color.
            GlideApp.with(context)
                .load(if (FileUtils.exists(layoutLabelInfo.resizeThumbnailPath)) layoutLabelInfo.resizeThumbnailPath else layoutLabelInfo.resizeThumbnailUrl)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .error(R.color.colorWhite)
                .listener(object : RequestListener<Drawable?> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable?>,
                        isFirstResource: Boolean,
                    ): Boolean {
                        // Returning false lets Glide still set the error drawable, which
                        // CENTER_INSIDE keeps from being stretched.
                        binding.ivItemLayout.scaleType = ImageView.ScaleType.CENTER_INSIDE
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable?>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean,
                    ): Boolean {
                        // Returning false lets Glide set the drawable itself; FIT_XY stretches it
                        // to fill the view.
                        binding.ivItemLayout.scaleType = ImageView.ScaleType.FIT_XY
                        return false
                    }
                }).into(binding.ivItemLayout)
            if (layoutLabelInfo.exclusive == 1) {
                binding.ivExclusiveLayout.visible()
            } else {
                binding.ivExclusiveLayout.gone()
            }
            binding.layoutItem.apply {
                // A height is stored only when none is stored yet or a zero is involved; a view
                // not yet laid out reports a height of 0.
                if (itemHeight == 0 || this@LayoutAdapter.itemHeight == null) {
                    this@LayoutAdapter.itemHeight = binding.layoutItem.height
                }
            }
            return binding.layoutItem
        }

        /**
         * isDownloaded takes precedence, so passing both flags as true hides the badge.
         */
        fun showStateDownloaded(isDownloaded: Boolean, isDownloadFail: Boolean) {
            if (isDownloaded) {
                // The badge becomes invisible rather than gone, so it still holds its space in the
                // item.
                binding.ivStateDownLoadLayout.invisible()
            } else if (isDownloadFail) {
                binding.ivStateDownLoadLayout.visible()
                binding.ivStateDownLoadLayout.setImageResource(R.drawable.ic_reload)
            } else {
                binding.ivStateDownLoadLayout.visible()
                binding.ivStateDownLoadLayout.setImageResource(R.drawable.ic_download)
            }
        }

        fun showHideLoading(show: Boolean) {
            if (show) {
                binding.viewOverlayLayout.visible()
                binding.ivProgressLayout.let {
                    it.visible()
                    it.twirl()
                }
            } else {
                binding.viewOverlayLayout.gone()
                binding.ivProgressLayout.run {
                    // Any animation is cleared before hiding, so the progress view does not keep
                    // its animation while gone.
                    clearAnimation()
                    this.gone()
                }
            }
        }
    }
}
