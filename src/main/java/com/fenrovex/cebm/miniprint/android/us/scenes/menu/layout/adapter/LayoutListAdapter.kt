/*
 * Shows layout templates in a RecyclerView, where each cell draws a thumbnail, image slots
 * positioned from the layout's JSON rules, and badges for selection, exclusivity and download
 * state. setData turns LayoutLabelInfo items into LayoutPreview rows, reusing existing rows that
 * compare equal and marking the selected one through currentLayout and categoryIdSelected. Callers
 * push later changes as string payloads through notifyItemChanged, and the payload overload of
 * onBindViewHolder sends each one to a holder method. When a row is attached to the window, its
 * position, preview and slot-area size go to onBindViewHolderListener, and the holder's item key
 * is tracked in itemKeys.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.adapter

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.ItemLayoutEditBinding
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.GlideApp
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.tasks.StackDownload
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.entities.LayoutRuleEntity
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model.LayoutLabelInfo
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model.LayoutPreview
import com.fenrovex.cebm.miniprint.android.us.utils.FileUtils
import com.fenrovex.cebm.miniprint.android.us.utils.SafetyClickListener
import com.fenrovex.cebm.miniprint.android.us.utils.checkNoPosition
import com.fenrovex.cebm.miniprint.android.us.utils.getContext
import com.fenrovex.cebm.miniprint.android.us.utils.gone
import com.fenrovex.cebm.miniprint.android.us.utils.ui.twirl
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class LayoutListAdapter : RecyclerView.Adapter<LayoutListAdapter.LayoutListViewHolder>() {
    /**
     * Receives the row's LayoutLabelInfo when the card or its download icon is clicked. It is
     * handed to each holder when the holder is created, so it must be assigned before the first
     * holders are made.
     */
    var onClickItem: ((LayoutLabelInfo) -> Unit)? = null
    /**
     * Used in the holder's init to register both click handlers. A holder created while this is
     * null gets no click handling.
     */
    var safetyClickListener: SafetyClickListener? = null
    /**
     * Keys of holders currently attached to the window. Keys are added on attach, removed on
     * detach, and the list is cleared by setData.
     */
    private val itemKeys = arrayListOf<StackDownload.ItemKey>()
    /**
     * Public backing rows. Callers read previews from it and fill listBitmap, which
     * bindThumbToImageLayout reads by slot index.
     */
    val listLayout = arrayListOf<LayoutPreview>()
    /**
     * Arguments are the adapter position, the preview, and the slot-area width and height in whole
     * pixels.
     */
    var onBindViewHolderListener: ((Int, LayoutPreview, Int, Int) -> Unit)? = null
    /**
     * Kept across setData calls so that a new list can mark the same layout as selected again.
     */
    private var currentLayout: LayoutLabelInfo? = null
    /**
     * Goes up by one for each show-loading call and down by one for each hide-loading call in
     * showHideLoading.
     */
    var countDownload: Int = 0
        private set
    /**
     * -1 means no category is chosen, and getPositionLayout then matches on both id and category.
     * Any other value makes it match on id alone.
     */
    private var categoryIdSelected = -1

    companion object {
        const val PAYLOAD_SHOW_LOADING = "PAYLOAD_SHOW_LOADING"
        const val PAYLOAD_HIDE_LOADING = "PAYLOAD_HIDE_LOADING"
        const val PAYLOAD_UPDATE_STATE_SELECTED = "PAYLOAD_UPDATE_STATE_SELECTED"
        const val PAYLOAD_UPDATE_IMAGE = "PAYLOAD_UPDATE_IMAGE"
        const val PAYLOAD_UPDATE_FRAME_LAYOUT = "PAYLOAD_UPDATE_FRAME_LAYOUT"
        const val PAYLOAD_DOWNLOAD_SUCCESS = "PAYLOAD_DOWNLOAD_SUCCESS"
    }

    fun setCategoryIdSelected(id: Int?) {
        categoryIdSelected = id ?: -1
    }

    /**
     * Order matters here. convertDataInput reads the old listLayout to reuse rows and then clears
     * it, so addAll ends up replacing the contents rather than appending to them.
     */
    fun setData(layoutLabelInfo: List<LayoutLabelInfo>) {
        itemKeys.clear()
        listLayout.addAll(convertDataInput(layoutLabelInfo))
        notifyDataSetChanged()
    }

    /**
     * The first call only records the layout and sends no notification, so it is highlighted only
     * when the next setData passes through convertDataInput. Positions outside listLayout, such as
     * -1 when nothing is found, are skipped.
     */
    fun setLayoutSelected(layoutLabelInfo: LayoutLabelInfo) {
        if (currentLayout == null) {
            currentLayout = layoutLabelInfo
            return
        }
        // Uses equals, so passing an equal instance of the current layout does nothing.
        if (currentLayout != layoutLabelInfo) {
            getPositionLayout(currentLayout, categoryIdSelected).let {
                if (it >= 0 && it < listLayout.size) {
                    listLayout[it].isSelected = false
                    notifyItemChanged(it, PAYLOAD_UPDATE_STATE_SELECTED)
                }
            }
            currentLayout = layoutLabelInfo
            getPositionLayout(currentLayout, categoryIdSelected).let {
                if (it >= 0 && it < listLayout.size) {
                    listLayout[it].isSelected = true
                    notifyItemChanged(it, PAYLOAD_UPDATE_STATE_SELECTED)
                }
            }
        }
    }

    /**
     * The selected index is looked up in the incoming list. If currentLayout sits at index 2, only
     * row 2 gets isSelected = true. An incoming item equal to an existing preview's info reuses
     * that preview through copy, changing only isSelected; every other item gets a fresh
     * LayoutPreview built from its parsed rules.
     */
    private fun convertDataInput(listLayoutLabelInfo: List<LayoutLabelInfo>): List<LayoutPreview> {
        val positionLayoutSelected = getPositionLayout(currentLayout, categoryIdSelected, listLayoutLabelInfo)
        val listLayoutPreview = listLayoutLabelInfo.mapIndexed { index, layoutLabelInfo ->
            val frameBitmap = listLayout.firstOrNull { it.layoutLabelInfo == layoutLabelInfo }
            frameBitmap?.copy(isSelected = index == positionLayoutSelected)
                ?: LayoutPreview(layoutLabelInfo, getLayoutRuleEntity(layoutLabelInfo), isSelected = index == positionLayoutSelected)
        }
        // Clearing here is what lets setData's addAll act as a replace.
        listLayout.clear()
        return listLayoutPreview
    }

    /**
     * Finds the row by id and category. The success payload checks the file on disk again, so a
     * row whose file is still missing shows the reload icon.
     */
    fun updateStateDownload(layoutLabelInfo: LayoutLabelInfo) {
        val position = listLayout.indexOfFirst { it.layoutLabelInfo.id == layoutLabelInfo.id && it.layoutLabelInfo.category == layoutLabelInfo.category }
        notifyItemChanged(position, PAYLOAD_DOWNLOAD_SUCCESS)
    }

    /**
     * Besides adjusting countDownload, the hide branch also refreshes the download icon, as
     * handled in the payload bind.
     */
    fun showHideLoading(isShow: Boolean, layoutLabelInfo: LayoutLabelInfo) {
        val payload = if (isShow) {
            countDownload++
            PAYLOAD_SHOW_LOADING
        } else {
            countDownload--
            PAYLOAD_HIDE_LOADING
        }
        val position = listLayout.indexOfFirst { it.layoutLabelInfo.id == layoutLabelInfo.id && it.layoutLabelInfo.category == layoutLabelInfo.category }
        notifyItemChanged(position, payload)
    }

    /**
     * Parses the layer JSON string into a list of rules. A null layer or a null parse result gives
     * an empty list, so the cell then creates no image slots.
     */
    private fun getLayoutRuleEntity(layoutLabelInfo: LayoutLabelInfo): ArrayList<LayoutRuleEntity> {
        layoutLabelInfo.layer?.let { layer ->
            val layerEntity: ArrayList<LayoutRuleEntity>? = Gson().fromJson(layer, object : TypeToken<ArrayList<LayoutRuleEntity>>() {}.type)
            if (layerEntity != null) {
                return layerEntity
            }
        }
        return arrayListOf()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LayoutListViewHolder {
        val binding = ItemLayoutEditBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return LayoutListViewHolder(binding, onClickItem = onClickItem, safetyClickListener = safetyClickListener)
    }

    /**
     * Full bind, used when a change carries no payloads.
     */
    override fun onBindViewHolder(holder: LayoutListViewHolder, position: Int) {
        holder.bindData(listLayout[position])
    }

    /**
     * With no payloads, super falls through to the full bind. Payloads merged into one change are
     * applied in list order, and strings without a branch below are ignored.
     */
    override fun onBindViewHolder(holder: LayoutListViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
            return
        }
        val layoutPreview = listLayout[position]
        payloads.forEach { payload ->
            when (payload) {
                PAYLOAD_UPDATE_STATE_SELECTED -> holder.bindStateSelected(layoutPreview.isSelected)
                PAYLOAD_UPDATE_IMAGE -> holder.bindThumbToImageLayout(position)
                PAYLOAD_SHOW_LOADING -> holder.bindStateLoading(true)
                // Passes isFailed = true, so a download that leaves no file behind shows the
                // reload icon instead of the download icon.
                PAYLOAD_HIDE_LOADING -> {
                    holder.bindStateLoading(false)
                    holder.bindStateDownloaded(FileUtils.exists(layoutPreview.layoutLabelInfo.downloadPath), true)
                }

                PAYLOAD_DOWNLOAD_SUCCESS -> holder.bindStateDownloaded(FileUtils.exists(layoutPreview.layoutLabelInfo.downloadPath), true)
            }
        }
    }

    /**
     * Returns -1 when no row is selected.
     */
    fun getPositionSelected(): Int {
        return listLayout.indexOfFirst { it.isSelected }
    }

    /**
     * With a list argument it searches that list; otherwise it searches listLayout. For example,
     * with categoryId -1 a layout with the same id but a different category is not matched, while
     * with categoryId 5 the id alone is enough.
     */
    private fun getPositionLayout(layoutLabelInfo: LayoutLabelInfo?, categoryId: Int, listLayoutLabelInfo: List<LayoutLabelInfo>? = null): Int {
        listLayoutLabelInfo?.let {
            return if (categoryId == -1) {
                it.indexOfFirst { item -> item.id == layoutLabelInfo?.id && item.category == layoutLabelInfo?.category }
            } else {
                it.indexOfFirst { item -> item.id == layoutLabelInfo?.id }
            }
        }
        return if (categoryId == -1) {
            listLayout.indexOfFirst { it.layoutLabelInfo.id == layoutLabelInfo?.id && it.layoutLabelInfo.category == layoutLabelInfo?.category }
        } else {
            listLayout.indexOfFirst { it.layoutLabelInfo.id == layoutLabelInfo?.id }
        }
    }

    /**
     * The position is read from the holder at attach time and used directly as an index into
     * listLayout.
     */
    override fun onViewAttachedToWindow(holder: LayoutListViewHolder) {
        super.onViewAttachedToWindow(holder)
        val itemKey = holder.itemKey
        val position = holder.adapterPosition
        val layoutPreview = listLayout[position]
        itemKeys.add(itemKey)
        // The sizes are the slot area with the border padding taken off both sides, cut down to
        // Int.
        onBindViewHolderListener?.invoke(position, layoutPreview, holder.widthItem.toInt(), holder.heightItem.toInt())
    }

    override fun onViewDetachedFromWindow(holder: LayoutListViewHolder) {
        super.onViewDetachedFromWindow(holder)
        val itemKey = holder.itemKey
        itemKeys.remove(itemKey)
    }

    override fun getItemCount(): Int {
        return listLayout.size
    }

    /**
     * Declared inner so its click handlers and thumbnail binding can read listLayout.
     */
    inner class LayoutListViewHolder(
        val binding: ItemLayoutEditBinding,
        onClickItem: ((LayoutLabelInfo) -> Unit)? = null,
        safetyClickListener: SafetyClickListener?
    ) : RecyclerView.ViewHolder(binding.root) {
        val itemKey = StackDownload.ItemKey()
        val padding = itemView.context.resources.getDimension(R.dimen.category_frame_content_item_border_size)
        /**
         * For example, a 100px item width with 4px padding leaves a 92px slot area.
         */
        val widthItem = itemView.context.resources.getDimension(R.dimen.bottom_menu_frame_item_width) - (2 * padding)
        val heightItem = itemView.context.resources.getDimension(R.dimen.bottom_menu_frame_item_height) - (2 * padding)
        private val listImageView = mutableListOf<ImageView>()

        /**
         * Both the card and the download icon call the same callback. adapterPosition is read when
         * the click happens, so the callback gets the row that is at that position at that moment.
         */
        init {
            safetyClickListener?.setViewClickListener(binding.root) {
                adapterPosition.checkNoPosition {
                    onClickItem?.invoke(listLayout[adapterPosition].layoutLabelInfo)
                }
            }

            safetyClickListener?.setViewClickListener(binding.imgStateDownload) {
                adapterPosition.checkNoPosition {
                    onClickItem?.invoke(listLayout[adapterPosition].layoutLabelInfo)
                }
            }
        }

        /**
         * Prefers the locally resized thumbnail file and falls back to its URL, skipping both
         * Glide caches. Both listeners return false, so Glide still places the result or the error
         * color on the view; only the scale type differs, FIT_XY on success and CENTER_INSIDE on
         * failure.
         */
        fun bindData(layoutPreview: LayoutPreview) {
            // No recyclable item
            setIsRecyclable(false)
            binding.ivExclusiveLayout.visibility = if (layoutPreview.layoutLabelInfo.exclusive == 1) View.VISIBLE else View.GONE
            bindDataImage(layoutPreview)
            bindStateSelected(layoutPreview.isSelected)
            bindStateDownloaded(FileUtils.exists(layoutPreview.layoutLabelInfo.downloadPath), false)
            val pathThumb = if (FileUtils.exists(layoutPreview.layoutLabelInfo.resizeThumbnailPath)) layoutPreview.layoutLabelInfo.resizeThumbnailPath else layoutPreview.layoutLabelInfo.resizeThumbnailUrl
            GlideApp.with(getContext()).load(pathThumb).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).error(R.color.colorWhite).listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                    binding.imgItemLayout.scaleType = ImageView.ScaleType.CENTER_INSIDE
                    return false
                }

                override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                    binding.imgItemLayout.scaleType = ImageView.ScaleType.FIT_XY
                    return false
                }
            }).into(binding.imgItemLayout)
        }

        private fun bindDataImage(layoutPreview: LayoutPreview) {
            // Image slots come from the first rule of type 0, ordered by priority
            layoutPreview.listLayoutRule.sortedBy { it.priority }.firstOrNull { it.type == 0 }?.items?.sortedBy { it.priority }?.forEachIndexed { index, layout ->
                val rotate = if ((layout.size?.rotate ?: 0f) > 180) {
                    (layout.size?.rotate ?: 0f).minus(360)
                } else {
                    (layout.size?.rotate ?: 0f)
                }
                // Slot size and offset are percentages of the slot area, and the area is cut to
                // Int first. A width of 50 on a 92px area gives 46px, and an x of 10 gives 9.2px.
                // Earlier, a rotation above 180 is turned into a negative angle, so 270 becomes
                // -90.
                val imageWidth: Int = layout.size?.let { (it.width * widthItem.toInt() / 100).toInt() } ?: 0
                val imageHeight: Int = layout.size?.let { (it.height * heightItem.toInt() / 100).toInt() } ?: 0
                val x = layout.size?.let { (it.x * widthItem.toInt() / 100) } ?: 0f
                val y = layout.size?.let { (it.y * heightItem.toInt() / 100) } ?: 0f
                // Each slot view is added to listImageView and inserted into layoutContainer at
                // its own index. This places the slots ahead of the children already in the
                // container, so they draw beneath them.
                listImageView.add(ImageView(getContext()).apply {
                    layoutParams = FrameLayout.LayoutParams(imageWidth, imageHeight)
                    this.x = x.toFloat()
                    this.y = y.toFloat()
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    this.rotation = rotate
                })
                binding.layoutContainer.addView(listImageView[index], index)
                // Runs once per slot and applies the bitmaps again to every slot created so far.
                bindThumbToImageLayout(adapterPosition)
            }
        }

        //region Update Thumbnail

        fun bindThumbToImageLayout(position: Int) {
            // Bitmap i goes to slot i, taking the first element of each pair. Slots beyond the
            // size of listBitmap keep what they already show.
            val layoutPreview = listLayout[position]
            listImageView.forEachIndexed { index, imageView ->
                if (index >= 0 && index < layoutPreview.listBitmap.size) {
                    imageView.setImageBitmap(layoutPreview.listBitmap[index].first)
                    imageView.setBackgroundColor(Color.TRANSPARENT)
                }
            }
        }

        fun bindFrameImagePreview(bitmapFrame: Bitmap) {
        }

        //endregion

        fun bindStateLoading(isShowLoading: Boolean) {
            // Showing makes the overlay and spinner visible and starts the twirl; hiding clears
            // the spinner's animation before hiding both.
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
            // Swaps the card background to show whether the card is selected.
            binding.layout.setBackgroundResource(if (isSelected) R.drawable.category_frame_item_background_selected else R.drawable.category_frame_item_background_normal)
        }

        fun bindStateDownloaded(isDownloaded: Boolean, isFailed: Boolean) {
            // A downloaded row uses INVISIBLE, which keeps the icon's space in the layout.
            // Otherwise isFailed picks the reload icon over the download icon; bindData passes
            // false, while both payload paths pass true.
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
