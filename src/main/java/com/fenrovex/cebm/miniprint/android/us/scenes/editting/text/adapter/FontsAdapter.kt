/*
 * Shows a list of font thumbnails, each with its download state, a loading spinner and a selection
 * tint. A full bind builds a row's state from whether the font file exists on disk, from the
 * failed positions and from the fonts still loading. Callers report download progress with
 * showLoading and hideLoading, which find the row in a snapshot of the list and send a payload so
 * that only the affected views change. A click records the chosen font id, and updateSelectedFont
 * moves the tint. The snapshot is set only during a full bind, so progress calls made before the
 * first bind have no effect.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.adapter

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.ItemFontEffectBinding
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.GlideApp
import com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm.utils.BaseListAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.data.model.Font
import com.fenrovex.cebm.miniprint.android.us.utils.FileUtils
import com.fenrovex.cebm.miniprint.android.us.utils.checkNoPosition
import com.fenrovex.cebm.miniprint.android.us.utils.context
import com.fenrovex.cebm.miniprint.android.us.utils.gone
import com.fenrovex.cebm.miniprint.android.us.utils.invisible
import com.fenrovex.cebm.miniprint.android.us.utils.visible
import com.fenrovex.cebm.miniprint.android.us.utils.ui.twirl

class FontsAdapter :
    BaseListAdapter<Font>(TextFontsDiffUtils()) {

    /**
     * Snapshot of currentList taken at each full bind, used to turn a font into a position; while
     * null, showLoading and hideLoading do nothing.
     */
    private var listFrameInfo: List<Font>? = null
    /**
     * Identifiers of fonts whose download is running, kept so a recycled row that is fully rebound
     * still shows its spinner.
     */
    private var loadingFonts: HashSet<Int> = HashSet()
    /**
     * Rows whose download failed, keyed by position rather than by font, so the flag stays with
     * the index if the list changes.
     */
    var failedPositions: HashSet<Int> = HashSet()

    /**
     * Id of the last clicked font, compared with each bound font to decide the tint.
     */
    var idFontSelected: Int? = null

    /**
     * Position last marked as selected, or -1 when none, so hideLoading can clear its tint before
     * marking a new one.
     */
    var oldFontSelected = -1

    var onItemSelected: ((item: Font, position: Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TextFontsViewHolder {
        val binding = ItemFontEffectBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return TextFontsViewHolder(binding, this::onItemSelected)
    }

    override fun onBindViewHolder(
        holder: BaseItemViewHolder, position: Int, payloads: MutableList<Any>
    ) {
        // Payload binds change only part of a row, and several payloads queued for one row are
        // applied in the order they arrive.
        if (payloads.isNotEmpty()) {
            for (item in payloads) {
                when (item) {

                    TextFontsPayLoad.SHOW_LOADING -> {
                        (holder as TextFontsViewHolder).showHideLoading(true)
                    }

                    TextFontsPayLoad.UPDATE_DOWNLOAD_FAIL -> {
                        (holder as TextFontsViewHolder).run {
                            showHideLoading(false)
                            updateDownloadFail()
                        }
                    }

                    // The downloaded row becomes the tracked selection, but it is tinted only when
                    // its id equals the clicked id; for example, font id 7 finishing while
                    // idFontSelected is 7 is tinted.
                    TextFontsPayLoad.UPDATE_SUCCESS -> {
                        oldFontSelected = position
                        val font = getItem(position)
                        (holder as TextFontsViewHolder).run {
                            showHideLoading(false)
                            updateSelected(idFontSelected == font.id)
                            updateDownloadSuccess()
                        }
                    }

                    TextFontsPayLoad.UPDATE_UNSELECTED -> {
                        (holder as TextFontsViewHolder).run {
                            updateSelected(false)
                        }
                    }

                    TextFontsPayLoad.UPDATE_SELECTED -> {
                        (holder as TextFontsViewHolder).run {
                            updateSelected(true)
                        }
                    }
                }
            }

        } else {
            val item = getItem(position)
            listFrameInfo = currentList
            // The failure lookup uses the position, while the loading lookup on the next lines
            // uses the font identifier.
            val isHasDownloadFail = failedPositions.any { it == position }
            (holder as TextFontsViewHolder).run {
                // A file already on disk takes priority over a recorded failure.
                showStateDownloaded(FileUtils.exists(item.downloadPath), isHasDownloadFail)
                showHideLoading(loadingFonts.any { it == item.getIdentifier() })
            }
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    /**
     * The listener receives the item first, and the selected id is recorded afterwards.
     */
    private fun onItemSelected(position: Int) {
        onItemSelected?.invoke(getItem(position), position)
        idFontSelected = getItem(position).id
    }

    fun showLoading(font: Font) {
        // Matches by identifier and gives -1 when the font is absent or no full bind has happened
        // yet.
        val position = listFrameInfo?.indexOfFirst { it.getIdentifier() == font.getIdentifier() } ?: -1
        if (position != -1) {
            loadingFonts.add(font.getIdentifier())
            notifyItemChanged(position, TextFontsPayLoad.SHOW_LOADING)
        }
    }

    fun hideLoading(font: Font, isSuccess: Boolean) {
        val position = listFrameInfo?.indexOfFirst { it.getIdentifier() == font.getIdentifier() } ?: -1
        if (position != -1) {
            loadingFonts.remove(font.getIdentifier())
            if (isSuccess) {
                // A success clears the failure flag at this position, so a later full bind no
                // longer shows the reload icon.
                failedPositions.remove(position)

                // For example, if row 2 was selected and the download at row 5 succeeds, row 2
                // gets UNSELECTED and row 5 gets UPDATE_SUCCESS, whose bind then sets
                // oldFontSelected to 5.
                if (oldFontSelected != -1) {
                    notifyItemChanged(oldFontSelected, TextFontsPayLoad.UPDATE_UNSELECTED)
                }
                notifyItemChanged(position, TextFontsPayLoad.UPDATE_SUCCESS)

            } else {
                // Adding to a set already ignores duplicates, so this check only skips a call that
                // would change nothing.
                if (failedPositions.contains(position).not()) {
                    failedPositions.add(position)
                }
                // On failure the previous selection is left untouched and only this row changes to
                // the reload icon.
                notifyItemChanged(position, TextFontsPayLoad.UPDATE_DOWNLOAD_FAIL)
            }
        }
    }

    fun updateSelectedFont(position: Int) {

        // Every row in the snapshot is cleared first, including the target row; the target's later
        // SELECTED payload is applied after UNSELECTED, so the target ends up tinted.
        listFrameInfo?.forEachIndexed { index, font ->
            notifyItemChanged(index, TextFontsPayLoad.UPDATE_UNSELECTED)
        }
        oldFontSelected = position
        notifyItemChanged(position, TextFontsPayLoad.UPDATE_SELECTED)
    }

    enum class TextFontsPayLoad {
        SHOW_LOADING, UPDATE_UNSELECTED, UPDATE_SELECTED, UPDATE_SUCCESS, UPDATE_DOWNLOAD_FAIL
    }


    inner class TextFontsViewHolder(
        val binding: ItemFontEffectBinding, cbItem: (Int) -> Unit
    ) : BaseItemViewHolder(binding.root) {

        init {
            itemView.setOnClickListener {
                adapterPosition.checkNoPosition {
                    cbItem.invoke(it)
                }
            }
        }

        override fun bind(data: Font) {
            binding.run {
                // Uses the local thumbnail when its file exists and the remote one otherwise; with
                // both caches off, each bind loads the image again.
                GlideApp.with(this@TextFontsViewHolder.context)
                    .load(if (FileUtils.exists(data.thumbnailPath)) data.thumbnailPath else data.thumbnail)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .error(R.drawable.ic_no_image)
                    .listener(object : RequestListener<Drawable> {
                        // Returning false lets Glide still show the error drawable, which stays
                        // centered without stretching.
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>,
                            isFirstResource: Boolean
                        ): Boolean {
                            ivFont.scaleType = ImageView.ScaleType.CENTER_INSIDE
                            return false
                        }

                        override fun onResourceReady(
                            resource: Drawable,
                            model: Any,
                            target: Target<Drawable>?,
                            dataSource: DataSource,
                            isFirstResource: Boolean
                        ): Boolean {
                            // A loaded thumbnail is stretched to fill the image view.
                            ivFont.scaleType = ImageView.ScaleType.FIT_XY
                            return false
                        }
                    })
                    .into(ivFont)

                // Touches the tint only once some font has been clicked.
                idFontSelected?.let {
                    updateSelected(it == data.id)
                }

            }
        }

        /**
         * Both branches hide the overlay; the color filter is posted, so it is applied after the
         * current bind work on the main thread has finished.
         */
        fun updateSelected(isSelected: Boolean) {
            if (isSelected) {
                binding.viewOverlay.gone()
                binding.ivFont.post {
                    binding.ivFont.setColorFilter(
                        ContextCompat.getColor(
                            context, R.color.color_text_activated
                        )
                    )
                }
            } else {
                binding.viewOverlay.gone()
                binding.ivFont.post {
                    binding.ivFont.setColorFilter(null)

                }
            }
        }

        /**
         * Hidden with invisible rather than gone, so the row keeps its layout space.
         */
        fun updateDownloadSuccess() {
            binding.ivStateDownLoad.invisible()
        }

        fun updateDownloadFail() {
            binding.ivStateDownLoad.visible()
            binding.ivStateDownLoad.setImageResource(R.drawable.ic_reload)
        }

        private fun notDownload() {
            binding.ivStateDownLoad.visible()
            binding.ivStateDownLoad.setImageResource(R.drawable.ic_download)
        }

        /**
         * Priority is downloaded first, then failed (reload icon), then not yet downloaded
         * (download icon).
         */
        fun showStateDownloaded(isDownloaded: Boolean, isFailed: Boolean) {
            if (isDownloaded) {
                updateDownloadSuccess()
            } else if (isFailed) {
                updateDownloadFail()
            } else {
                notDownload()
            }
        }

        /**
         * The spinner's animation is cleared before the view is hidden, so it does not keep
         * running out of sight.
         */
        fun showHideLoading(loading: Boolean) {

            if (loading) {
                binding.ivProgress.visible()
                binding.ivProgress.twirl()
            } else {
                binding.ivProgress.clearAnimation()
                binding.ivProgress.gone()
            }
        }
    }

    /**
     * Items count as the same when their font ids match; content comparison is left to the base
     * callback.
     */
    class TextFontsDiffUtils : BaseDiffUtilItemCallback<Font>() {
        override fun areItemsTheSame(oldItem: Font, newItem: Font): Boolean {
            return oldItem.id == newItem.id
        }
    }
}
