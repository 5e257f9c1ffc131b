/*
 * A RecyclerView adapter that shows label thumbnails from its own copy of a LayoutLabelInfo list.
 * A full bind sets the download badge from whether the file at downloadPath exists, then loads the
 * thumbnail, preferring a local file over the URL. Clicks pass through SafetyClickListener into
 * onItemClick, which hands the item and its position to onItemLayoutSelected. showLoading and
 * hideLoading post payloads through notifyItemChanged, so only the overlay, spinner and badge
 * change and the image is not reloaded.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.adapter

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
import com.fenrovex.cebm.miniprint.android.us.databinding.ItemLabelBinding
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.GlideApp
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model.LayoutLabelInfo
import com.fenrovex.cebm.miniprint.android.us.utils.FileUtils
import com.fenrovex.cebm.miniprint.android.us.utils.SafetyClickListener
import com.fenrovex.cebm.miniprint.android.us.utils.checkNoPosition
import com.fenrovex.cebm.miniprint.android.us.utils.getContext
import com.fenrovex.cebm.miniprint.android.us.utils.gone
import com.fenrovex.cebm.miniprint.android.us.utils.invisible
import com.fenrovex.cebm.miniprint.android.us.utils.visible
import com.fenrovex.cebm.miniprint.android.us.utils.ui.twirl

import java.util.ArrayList
import java.util.HashSet

class LabelAdapter(private val safetyClickListener: SafetyClickListener) :
    RecyclerView.Adapter<LabelAdapter.LabelViewHolder>() {

    /**
     * These are sent as notifyItemChanged payloads, so the payload overload of onBindViewHolder
     * can update only the loading and badge views.
     */
    enum class LabelPayload {
        UPDATE_DOWNLOAD_SUCCEEDED,
        SHOW_LOADING,
        UPDATE_DOWNLOAD_FAILED
    }

    private val layouts: ArrayList<LayoutLabelInfo> = ArrayList()
    /**
     * The owner sets this; while it is null, clicks do nothing.
     */
    var onItemLayoutSelected: ((LayoutLabelInfo, Int) -> Unit)? = null
    private var failedPositions: HashSet<Int> = hashSetOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LabelViewHolder {
        return LabelViewHolder(
            ItemLabelBinding.inflate(LayoutInflater.from(parent.context), parent, false),
            ::onItemClick,
            safetyClickListener
        )
    }

    /**
     * Reached through the super call at the end of the payload-less branch below, after the badge
     * has been set.
     */
    override fun onBindViewHolder(holder: LabelViewHolder, position: Int) {
        holder.bindData(layouts[position])
    }

    /**
     * A non-empty payload list means a partial update, and the thumbnail is not reloaded.
     */
    override fun onBindViewHolder(holder: LabelViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isNotEmpty()) {
            // Several payloads can arrive together and are applied in order. For example,
            // SHOW_LOADING followed by UPDATE_DOWNLOAD_SUCCEEDED ends with the spinner hidden and
            // the badge invisible.
            payloads.forEach {
                when (it) {
                    // download success
                    LabelPayload.UPDATE_DOWNLOAD_SUCCEEDED -> {
                        holder.showHideLoading(false)
                        holder.showStateDownloaded(isDownloaded = true, isFailed = false)
                    }
                    // download failed
                    LabelPayload.UPDATE_DOWNLOAD_FAILED -> {
                        holder.showHideLoading(false)
                        holder.showStateDownloaded(isDownloaded = false, isFailed = true)
                    }
                    LabelPayload.SHOW_LOADING -> {
                        holder.showHideLoading(true)
                    }
                }
            }
        } else {
            val item = layouts[position]
            // isFailed is false here, so a missing file shows the download icon. A reload icon
            // from an earlier failure does not survive a full rebind.
            holder.showStateDownloaded(FileUtils.exists(item.downloadPath), false)
            // The base implementation calls the two-argument overload, which runs bindData for the
            // image and the exclusive mark.
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    override fun getItemCount(): Int = layouts.size

    /**
     * Nothing is notified here, so the caller must notify the adapter after replacing the list.
     */
    fun setListLayout(newFrames: List<LayoutLabelInfo>) {
        with(layouts) {
            clear()
            addAll(newFrames)
        }
    }

    private fun onItemClick(position: Int) {
        onItemLayoutSelected?.invoke(layouts[position], position)
    }

    /**
     * RecyclerView.NO_POSITION (-1) is skipped so that no invalid index is notified.
     */
    fun showLoading(position: Int) {
        if (position != RecyclerView.NO_POSITION) {
            notifyItemChanged(position, LabelPayload.SHOW_LOADING)
        }
    }

    /**
     * For example, hideLoading(3, false) sends UPDATE_DOWNLOAD_FAILED for item 3, which hides the
     * overlay and shows the reload icon.
     */
    fun hideLoading(position: Int, isSuccess: Boolean) {
        if (position != RecyclerView.NO_POSITION) {
            val payload = if (isSuccess) LabelPayload.UPDATE_DOWNLOAD_SUCCEEDED
            else LabelPayload.UPDATE_DOWNLOAD_FAILED
            notifyItemChanged(position, payload)
        }
    }

    class LabelViewHolder(
        private val binding: ItemLabelBinding,
        clickItemCb: (position: Int) -> Unit,
        safetyClickListener: SafetyClickListener
    ) : RecyclerView.ViewHolder(binding.root) {
        /**
         * The listener is attached once per holder and reused when the holder is recycled, so the
         * position is read when the click happens.
         */
        init {
            safetyClickListener.setViewClickListener(binding.root) {
                // adapterPosition is read at click time, so inserts or removals made after binding
                // still yield the current index.
                adapterPosition.checkNoPosition(clickItemCb)
            }
        }

        fun bindData(labelInfo: LayoutLabelInfo) {
            val path = if (FileUtils.exists(labelInfo.resizeThumbnailPath)) {
                labelInfo.resizeThumbnailPath // Load local path
            } else {
                labelInfo.resizeThumbnailUrl // Load server path
            }
            // With the disk and memory caches both off, each bind fetches the image again, even
            // when the path has not changed.
            GlideApp.with(getContext())
                .load(path)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .error(R.drawable.ic_no_image)
                .listener(object : RequestListener<Drawable> {
                    // CENTER_INSIDE keeps the error drawable unstretched. Returning false lets
                    // Glide place the error drawable itself.
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
                        isFirstResource: Boolean
                    ): Boolean {
                        binding.ivItemLabel.scaleType = ImageView.ScaleType.CENTER_INSIDE
                        return false
                    }

                    // FIT_XY stretches the thumbnail to fill the view. Returning false lets Glide
                    // set the drawable.
                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        binding.ivItemLabel.scaleType = ImageView.ScaleType.FIT_XY
                        return false
                    }
                })
                .into(binding.ivItemLabel)

            // Only exclusive == 1 shows the mark; any other value, such as 0 or 2, hides it.
            if (labelInfo.exclusive != 1) {
                binding.ivExclusiveLayout.gone()
            } else {
                binding.ivExclusiveLayout.visible()
            }
        }

        /**
         * isDownloaded takes precedence over isFailed. invisible() keeps the badge's layout space,
         * whereas gone() would remove it.
         */
        fun showStateDownloaded(isDownloaded: Boolean, isFailed: Boolean) {
            when {
                isDownloaded -> binding.ivStateDownLoadLabel.invisible()
                isFailed -> {
                    binding.ivStateDownLoadLabel.visible()
                    binding.ivStateDownLoadLabel.setImageResource(R.drawable.ic_reload)
                }
                else -> {
                    binding.ivStateDownLoadLabel.visible()
                    binding.ivStateDownLoadLabel.setImageResource(R.drawable.ic_download)
                }
            }
        }

        fun showHideLoading(loading: Boolean) {
            if (loading) {
                binding.viewOverlayLabel.visible()
                binding.ivProgressLabel.apply {
                    visible()
                    twirl()
                }
            } else {
                binding.viewOverlayLabel.gone()
                // clearAnimation ends any view animation on the progress icon before the icon is
                // hidden.
                binding.ivProgressLabel.clearAnimation()
                binding.ivProgressLabel.gone()
            }
        }
    }
}
