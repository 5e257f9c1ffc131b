/*
 * A RecyclerView adapter that shows one preview row per LayoutLabelInfo and keeps a single row
 * marked as selected. setData turns the incoming infos into LabelPreview rows, reusing matching
 * old rows, and marks the row that matches the layout last passed to setLayoutSelected. Selection,
 * loading and download changes arrive as string payloads, so only that part of a row is redrawn.
 * Each time a row is attached, its default size is filled in and onBindViewHolderListener is
 * called with the row and the current font list. countDownload goes up and down with the show and
 * hide calls to showHideLoading.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.adapter

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.obnofen.photoprinter.coloreffect.sticker.views.StickerView
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.ItemLabelEditBinding
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.GlideApp
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.tasks.StackDownload
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.data.model.Font
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.model.LabelPreview
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.entities.LayoutConfigEntity
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.entities.LayoutRuleEntity
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model.LayoutLabelInfo
import com.fenrovex.cebm.miniprint.android.us.utils.FileUtils
import com.fenrovex.cebm.miniprint.android.us.utils.SafetyClickListener
import com.fenrovex.cebm.miniprint.android.us.utils.checkNoPosition
import com.fenrovex.cebm.miniprint.android.us.utils.getContext
import com.fenrovex.cebm.miniprint.android.us.utils.gone
import com.fenrovex.cebm.miniprint.android.us.utils.removeSelf
import com.fenrovex.cebm.miniprint.android.us.utils.ui.twirl
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class LabelListAdapter :
    RecyclerView.Adapter<LabelListAdapter.LabelListViewHolder>() {

    /**
     * Payload tokens passed to notifyItemChanged; the payload overload of onBindViewHolder maps
     * each token to one holder update instead of a full rebind.
     */
    companion object {
        const val PAYLOAD_UPDATE_FRAME_LAYOUT = "PAYLOAD_UPDATE_FRAME_LAYOUT"
        const val PAYLOAD_UPDATE_TEXT = "PAYLOAD_UPDATE_TEXT"
        const val PAYLOAD_UPDATE_STATE_SELECTED = "PAYLOAD_UPDATE_STATE_SELECTED"
        const val PAYLOAD_SHOW_LOADING = "PAYLOAD_SHOW_LOADING"
        const val PAYLOAD_HIDE_LOADING = "PAYLOAD_HIDE_LOADING"
        const val PAYLOAD_DOWNLOAD_SUCCESS = "PAYLOAD_DOWNLOAD_SUCCESS"
    }

    /**
     * Layout from the last setLayoutSelected call; used to find the row to deselect and, in
     * convertDataInput, the row to mark selected in fresh data.
     */
    private var currentLayout: LayoutLabelInfo? = null
    var onClickItem: ((LayoutLabelInfo) -> Unit)? = null
    var safetyClickListener: SafetyClickListener? = null
    /**
     * Net number of show calls minus hide calls to showHideLoading; readable from outside but
     * changed only there.
     */
    var countDownload: Int = 0
        private set

    /**
     * -1 means no category; with -1, getPositionLayout needs both id and category to match,
     * otherwise id alone.
     */
    private var categoryIdSelected: Int = -1
    /**
     * Keys of the holders that are attached right now: added in onViewAttachedToWindow, removed on
     * detach, cleared by setData.
     */
    private val itemKeys = arrayListOf<StackDownload.ItemKey>()
    val listLabel: ArrayList<LabelPreview> = arrayListOf()

    /**
     * Called from onViewAttachedToWindow, not from onBindViewHolder, so it fires every time a row
     * re-enters the window, after the row's default size is set.
     */
    var onBindViewHolderListener: ((position: Int, label: LabelPreview, listFont: List<Font>) -> Unit)? =
        null

    private var fonts: List<Font> = listOf()
    fun setCategoryIdSelected(id: Int?) {
        // A null id becomes the -1 "no category" value.
        categoryIdSelected = id ?: -1
    }

    fun setListFont(listFont: List<Font>) {
        // Stored as given and passed to onBindViewHolderListener on each attach.
        fonts = listFont
    }

    /**
     * convertDataInput reads the old rows and then clears listLabel, so this addAll replaces the
     * rows rather than appending to them.
     */
    fun setData(layoutLabelInfo: List<LayoutLabelInfo>) {
        itemKeys.clear()
        listLabel.addAll(convertDataInput(layoutLabelInfo))
        notifyDataSetChanged()
    }

    /**
     * The first call only records the layout and marks no row; that layout shows as selected once
     * convertDataInput runs. Later calls with a different layout unmark the old row and mark the
     * new one. Each change sends its own selection payload. A position of -1 (not found) fails the
     * indices check and is skipped, and an equal layout changes nothing.
     */
    fun setLayoutSelected(layoutLabelInfo: LayoutLabelInfo) {
        if (currentLayout == null) {
            currentLayout = layoutLabelInfo
            return
        }
        if (currentLayout != layoutLabelInfo) {
            val positionCurrentLayout = getPositionLayout(currentLayout, categoryIdSelected)
            if (positionCurrentLayout in listLabel.indices) {
                listLabel[positionCurrentLayout].isSelected = false
                notifyItemChanged(positionCurrentLayout, PAYLOAD_UPDATE_STATE_SELECTED)
            }
            currentLayout = layoutLabelInfo
            val position = getPositionLayout(layoutLabelInfo, categoryIdSelected)
            if (position in listLabel.indices) {
                listLabel[position].isSelected = true
                notifyItemChanged(position, PAYLOAD_UPDATE_STATE_SELECTED)
            }
        }
    }

    /**
     * The selected index is searched in the new list, because listLabel still holds the old rows
     * at this point. A cached row with an equal layoutLabelInfo is copied with stickerView dropped
     * and its selection recomputed, so fields such as widthItem and heightItem carry over. Any
     * other row gets configs parsed from its layer. Example: if currentLayout matches index 2 of
     * the new list, only result[2] has isSelected true.
     */
    private fun convertDataInput(listLayoutLabelInfo: List<LayoutLabelInfo>): List<LabelPreview> {
        val result = arrayListOf<LabelPreview>()
        val positionFrameSelected = getPositionLayout(currentLayout, categoryIdSelected, listLayoutLabelInfo)
        listLayoutLabelInfo.forEachIndexed { index, it ->
            val oldLabel = listLabel.firstOrNull { cacheLabel -> cacheLabel.layoutLabelInfo == it }
            val labelPreview =
                oldLabel?.copy(stickerView = null, isSelected = index == positionFrameSelected) ?: LabelPreview(
                layoutLabelInfo = it,
                listLayoutConfigEntity = getLayoutConfigEntity(it),
                isSelected = (index == positionFrameSelected)
            )
            result.add(labelPreview)
        }
        // The clear must come after the lookups above, since they read the old rows.
        listLabel.clear()
        return result
    }

    /**
     * Changes the counter and sends a loading payload to the first row whose id and category both
     * match; the hide payload also re-checks the downloaded file.
     */
    fun showHideLoading(isShow: Boolean, layoutLabelInfo: LayoutLabelInfo) {
        val payLoad = if (isShow) {
            countDownload++
            PAYLOAD_SHOW_LOADING
        } else {
            countDownload--
            PAYLOAD_HIDE_LOADING
        }
        val indexItem = listLabel.indexOfFirst { it.layoutLabelInfo.id == layoutLabelInfo.id && it.layoutLabelInfo.category == layoutLabelInfo.category }
        notifyItemChanged(indexItem, payLoad)
    }

    /**
     * Makes the matching row re-check whether its download file exists, showing the reload icon if
     * it is still absent.
     */
    fun updateStateDownload(layoutLabelInfo: LayoutLabelInfo) {
        val indexItem = listLabel.indexOfFirst { it.layoutLabelInfo.id == layoutLabelInfo.id && it.layoutLabelInfo.category == layoutLabelInfo.category }
        notifyItemChanged(indexItem, PAYLOAD_DOWNLOAD_SUCCESS)
    }

    /**
     * Parses the layer JSON into rules; a null layer gives an empty list. Rules are sorted by
     * priority, the first with type 2 is taken, and its items are returned sorted by priority.
     * Example: type-2 rules with priorities 3 and 1 give the items of the priority-1 rule. No
     * type-2 rule, or null items, gives an empty list.
     */
    private fun getLayoutConfigEntity(layoutLabelInfo: LayoutLabelInfo): List<LayoutConfigEntity> {
        val layoutRuleEntity: List<LayoutRuleEntity>? = layoutLabelInfo.layer?.run {
            Gson().fromJson<List<LayoutRuleEntity>>(this, (object : TypeToken<List<LayoutRuleEntity>>() {}.type))
        } ?: listOf()
        return layoutRuleEntity?.sortedBy { it.priority }?.firstOrNull { it.type == 2 }?.items?.sortedBy { it.priority } ?: arrayListOf()
    }

    override fun onViewAttachedToWindow(holder: LabelListViewHolder) {
        super.onViewAttachedToWindow(holder)
        val item = holder.itemKey
        val position = holder.adapterPosition
        val labelPreview = listLabel[position]
        // A 0×0 size means the row has not been sized yet, so it is filled from the dimen
        // resources once; later attaches keep the stored values.
        if (labelPreview.widthItem == 0 && labelPreview.heightItem == 0) {
            val widthItem = holder.itemView.context.resources.getDimension(R.dimen.bottom_menu_frame_item_width).toInt()
            val heightItem = holder.itemView.context.resources.getDimension(R.dimen.bottom_menu_frame_item_height).toInt()
            labelPreview.widthItem = widthItem
            labelPreview.heightItem = heightItem
        }
        itemKeys.add(item)
        onBindViewHolderListener?.invoke(position, labelPreview, fonts)
    }

    override fun onViewDetachedFromWindow(holder: LabelListViewHolder) {
        super.onViewDetachedFromWindow(holder)
        val item = holder.itemKey
        itemKeys.remove(item)
    }

    /**
     * Searches the given list when one is passed (convertDataInput does this before listLabel is
     * filled); otherwise it searches listLabel. Returns the first matching index, or -1. A null
     * layoutLabelInfo compares every id with null.
     */
    private fun getPositionLayout(layoutLabelInfo: LayoutLabelInfo?, categoryId: Int, listLayoutLabelInfo: List<LayoutLabelInfo>? = null): Int {
        if (listLayoutLabelInfo != null) {
            if (categoryId == -1) {
                listLayoutLabelInfo.forEachIndexed { index, label ->
                    if (label.id == layoutLabelInfo?.id && label.category == layoutLabelInfo?.category) {
                        return index
                    }
                }
                return -1
            }
            listLayoutLabelInfo.forEachIndexed { index, label ->
                if (label.id == layoutLabelInfo?.id) {
                    return index
                }
            }
            return -1
        } else {
            if (categoryId == -1) {
                listLabel.forEachIndexed { index, label ->
                    if (label.layoutLabelInfo.id == layoutLabelInfo?.id && label.layoutLabelInfo.category == layoutLabelInfo?.category) {
                        return index
                    }
                }
                return -1
            }
            listLabel.forEachIndexed { index, label ->
                if (label.layoutLabelInfo.id == layoutLabelInfo?.id) {
                    return index
                }
            }
            return -1
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LabelListViewHolder {
        val binding = ItemLabelEditBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // The listeners are read when a holder is created, so a holder made before onClickItem or
        // safetyClickListener is set keeps null.
        return LabelListViewHolder(binding, onClickItem, safetyClickListener)
    }

    override fun onBindViewHolder(holder: LabelListViewHolder, position: Int) {
        holder.bindData(listLabel[position])
    }

    override fun onBindViewHolder(holder: LabelListViewHolder, position: Int, payloads: MutableList<Any>) {
        // Empty payloads mean a full bind. Otherwise each queued payload is applied in order, and
        // several can arrive together for one row.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            val labelPreview = listLabel[position]
            for (payload in payloads) {
                when (payload) {
                    PAYLOAD_UPDATE_FRAME_LAYOUT -> holder.bindFrameImagePreview(labelPreview)
                    PAYLOAD_UPDATE_TEXT -> holder.bindTextValue(labelPreview.stickerView)
                    PAYLOAD_UPDATE_STATE_SELECTED -> holder.bindStateSelected(labelPreview.isSelected)
                    PAYLOAD_SHOW_LOADING -> holder.bindStateLoading(true)
                    // Ending the loading also refreshes the download badge: the badge is hidden if
                    // the file now exists, or shows the reload icon if it does not.
                    PAYLOAD_HIDE_LOADING -> {
                        holder.bindStateLoading(false)
                        holder.bindStateDownloaded(
                            FileUtils.exists(
                                labelPreview.layoutLabelInfo.downloadPath
                            ), true
                        )
                    }

                    PAYLOAD_DOWNLOAD_SUCCESS -> holder.bindStateDownloaded(
                        FileUtils.exists(
                            labelPreview.layoutLabelInfo.downloadPath
                        ), true
                    )
                }
            }
        }
    }

    /**
     * Linear scan that returns the first row marked selected, or -1 if none is.
     */
    fun getPositionSelected(): Int {
        listLabel.forEachIndexed { index, label ->
            if (label.isSelected) return index
        }
        return -1
    }

    override fun getItemCount(): Int = listLabel.size

    inner class LabelListViewHolder(
        val binding: ItemLabelEditBinding,
        onClickItem: ((LayoutLabelInfo) -> Unit)? = null,
        safetyClickListener: SafetyClickListener?
    ) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Per-holder key that the adapter adds to itemKeys on attach and removes on detach.
         */
        val itemKey = StackDownload.ItemKey()

        init {
            // Tapping the row area or the download icon sends the same layout to onClickItem,
            // after checkNoPosition is applied to adapterPosition.
            safetyClickListener?.setViewClickListener(binding.layoutItem) {
                adapterPosition.checkNoPosition {
                    onClickItem?.invoke(listLabel[adapterPosition].layoutLabelInfo)
                }
            }
            safetyClickListener?.setViewClickListener(binding.imgStateDownload) {
                adapterPosition.checkNoPosition {
                    onClickItem?.invoke(listLabel[adapterPosition].layoutLabelInfo)
                }
            }
        }

        fun bindData(labelPreview: LabelPreview) {
            // Marks the holder as non-recyclable, so RecyclerView does not reuse this view for
            // other positions.
            setIsRecyclable(false)
            // exclusive badge is shown only for exclusive labels
            binding.ivExclusiveLayout.visibility = if (labelPreview.layoutLabelInfo.exclusive == 1) {
                View.VISIBLE
            } else {
                View.GONE
            }
            bindStateSelected(labelPreview.isSelected)
            bindFrameImagePreview(labelPreview)
            bindTextValue(labelPreview.stickerView)
            bindStateDownloaded(FileUtils.exists(labelPreview.layoutLabelInfo.downloadPath))
        }

        fun bindFrameImagePreview(labelPreview: LabelPreview) {
            // A local resized thumbnail is used when it exists; otherwise the remote thumbnail URL
            // is used.
            val frameUrl = if (FileUtils.exists(labelPreview.layoutLabelInfo.resizeDownloadThumbFramePath)) {
                labelPreview.layoutLabelInfo.resizeDownloadThumbFramePath
            } else {
                labelPreview.layoutLabelInfo.resizeDownloadThumbFrameUrl
            }
            // Disk and memory caching are off, so each bind loads the file or URL again. A failed
            // load shows white centred inside the frame, and a success stretches to FIT_XY. Both
            // listener methods return false, so Glide still sets the result or error into
            // imgFrame.
            GlideApp.with(getContext()).load(frameUrl)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true).error(R.color.colorWhite)
                .listener(
                    object : RequestListener<Drawable> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>,
                            isFirstResource: Boolean
                        ): Boolean {
                            binding.imgFrame.scaleType = ImageView.ScaleType.CENTER_INSIDE
                            return false
                        }

                        override fun onResourceReady(
                            resource: Drawable,
                            model: Any,
                            target: Target<Drawable>?,
                            dataSource: DataSource,
                            isFirstResource: Boolean
                        ): Boolean {
                            binding.imgFrame.scaleType = ImageView.ScaleType.FIT_XY
                            return false
                        }
                    }
                )
                .into(binding.imgFrame)
        }

        fun bindTextValue(stickerView: StickerView?) {
            // A null sticker leaves the container unchanged. Android's addView throws if the child
            // already has a parent, so removeSelf runs first.
            stickerView?.run {
                removeSelf()
                binding.layoutContainer.addView(this)
            }
        }

        /**
         * Showing makes the overlay and spinner visible and starts twirl. Hiding hides the
         * overlay, clears the spinner's animation and then hides the spinner.
         */
        fun bindStateLoading(isShowLoading: Boolean) {
            if (isShowLoading) {
                binding.grayOverlay.visibility = View.VISIBLE
                binding.progressLoading.visibility = View.VISIBLE
                binding.progressLoading.twirl()
            } else {
                binding.grayOverlay.visibility = View.GONE
                binding.progressLoading.clearAnimation()
                binding.progressLoading.gone()
            }
        }

        fun bindStateSelected(isSelected: Boolean) {
            binding.layout.setBackgroundResource(
                if (isSelected) {
                    R.drawable.category_frame_item_background_selected
                } else {
                    R.drawable.category_frame_item_background_normal
                }
            )
        }

        /**
         * A downloaded row hides the icon with INVISIBLE, which keeps its space in the layout.
         * Otherwise the reload icon appears when isFailed is set, and the download icon when it is
         * not. bindData passes the default false, while both payload paths pass true.
         */
        fun bindStateDownloaded(isDownloaded: Boolean, isFailed: Boolean = false) {
            if (isDownloaded) {
                binding.imgStateDownload.visibility = View.INVISIBLE
            } else {
                if (isFailed) {
                    binding.imgStateDownload.setImageResource(R.drawable.ic_reload)
                } else {
                    binding.imgStateDownload.setImageResource(R.drawable.ic_download)
                }
                binding.imgStateDownload.visibility = View.VISIBLE
            }
        }
    }
}
