/*
 * Renders a list of collage layout templates, where each item shows the template's frame bitmap
 * together with one ImageView per image slot of the template. Slots come from rules of type 0,
 * with each rule's items sorted by priority and sized and positioned as percentages of the item
 * width and height. A full bind rebuilds the slot views, and string payloads trigger partial
 * refreshes of thumbnails, delete buttons, selection, remove-icon visibility or the frame. The
 * holders read the adapter's shared templateMode and layoutPreviewSelected at bind time, so
 * changes made through setLayoutTemplateMode only show after a rebind. Item clicks go through
 * SafetyClickListener to onItemLayoutSelected, and delete-button clicks report the slot index to
 * onClickDeleteImage.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.ItemLayoutPreviewBinding
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.GlideApp
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.tasks.StackDownload
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.entities.LayoutConfigEntity
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model.LayoutLabelInfo
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model.LayoutPreview
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.untils.LayoutTemplateAdapterPayloads
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.untils.LayoutTemplateMode
import com.fenrovex.cebm.miniprint.android.us.utils.ContextUtils
import com.fenrovex.cebm.miniprint.android.us.utils.LocaleHelper
import com.fenrovex.cebm.miniprint.android.us.utils.SafetyClickListener
import com.fenrovex.cebm.miniprint.android.us.utils.checkNoPosition
import com.fenrovex.cebm.miniprint.android.us.utils.context
import com.fenrovex.cebm.miniprint.android.us.utils.gone
import com.fenrovex.cebm.miniprint.android.us.utils.removeSelf
import com.fenrovex.cebm.miniprint.android.us.utils.visible

class LayoutPreviewAdapter(private val safetyClickListener: SafetyClickListener) :
    RecyclerView.Adapter<LayoutPreviewAdapter.LayoutPreviewViewHolder>() {
    /**
     * Payload keys are compared by string equality in the three-argument onBindViewHolder. Callers
     * post the two public keys with notifyItemChanged(position, payload) to refresh thumbnails or
     * the frame without a full rebind.
     */
    companion object {
        const val PAYLOAD_UPDATE_THUMB_IMAGE_LAYOUT = "payload_update_thumb_image_layout"
        const val PAYLOAD_UPDATE_FRAME_LAYOUT = "payload_update_fame_layout"
        private const val PAYLOAD_UPDATE_IMAGE_SELECT_LAYOUT = "payload_update_select_image_layout"
    }

    /**
     * getListLayoutInfo hands out this same instance, so callers that change it must notify the
     * adapter themselves. setData refills it in place and never replaces it.
     */
    private val layoutPreviewInfo = ArrayList<LayoutPreview>()
    /**
     * The inner holders read this field directly. setLayoutTemplateMode changes it without
     * notifying, while changeRemoveIconVisible changes it and then notifies.
     */
    private var templateMode = LayoutTemplateMode.NORMAL
    /**
     * Selection is matched by layoutLabelInfo id plus category, not by reference. In OVERLAY mode
     * it drives the selected background, and in the other modes it drives the elevation shadow.
     */
    private var layoutPreviewSelected: LayoutPreview? = null

    /**
     * Danh sách các hình ảnh đã chọn để làm collage
     */
    private var pathImageSelected = ArrayList<String>()
    /**
     * Holds the keys of holders currently attached to the window: each key is added on attach,
     * removed on detach and cleared by setData.
     */
    private val itemKeys = ArrayList<StackDownload.ItemKey>()
    var onClickDeleteImage: ((clickIndex: Int) -> Unit)? = null
    /**
     * Fires every time an item is attached, so it runs again each time an item scrolls back into
     * view, not only on the first bind.
     */
    var onBindViewHolderListener: ((position: Int, layoutPreview: LayoutPreview) -> Unit)? = null
    var onItemLayoutSelected: ((LayoutLabelInfo, Int) -> Unit)? = null
    /**
     * When non-zero, this replaces the computed slot area width in OVERLAY mode only. The other
     * modes and bindDeleteImage always use the dimension resource instead.
     */
    var widthItem: Int = 0

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): LayoutPreviewViewHolder {
        // attachToParent is false because RecyclerView adds the item view to the parent itself.
        val binding = ItemLayoutPreviewBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // Bound function references route holder clicks back to this adapter, which then looks up
        // the data for the clicked index.
        return LayoutPreviewViewHolder(binding, this::onItemClick, this::onDeleteClick, safetyClickListener)
    }

    /**
     * Lấy ra đường dẫn thumbnail của layout
     */
    fun getLayoutUrl(position: Int): String? {
        // getOrNull returns null for an out-of-range position instead of throwing.
        return layoutPreviewInfo.getOrNull(position)?.layoutLabelInfo?.thumbnailPath
    }

    fun getLayoutSelected(position: Int): LayoutLabelInfo {
        // Unlike getLayoutUrl, this indexes directly, so an out-of-range position throws
        // IndexOutOfBoundsException.
        return layoutPreviewInfo[position].layoutLabelInfo
    }

    override fun getItemCount() = layoutPreviewInfo.size

    override fun onBindViewHolder(holder: LayoutPreviewViewHolder, position: Int) {
        holder.bindData(layoutPreviewInfo[position], templateMode, layoutPreviewSelected, position)
    }

    override fun onViewAttachedToWindow(holder: LayoutPreviewViewHolder) {
        super.onViewAttachedToWindow(holder)
        val itemKey = holder.itemKey
        // The holder's current adapter position is used to find the preview that is reported to
        // onBindViewHolderListener.
        val position = holder.adapterPosition
        val layoutPreview = layoutPreviewInfo[position]
        itemKeys.add(itemKey)
        onBindViewHolderListener?.invoke(position, layoutPreview)
    }

    override fun onViewDetachedFromWindow(holder: LayoutPreviewViewHolder) {
        super.onViewDetachedFromWindow(holder)
        val itemKey = holder.itemKey
        // ItemKey is removed by equals, so the instance created for this holder is the one taken
        // out.
        itemKeys.remove(itemKey)
    }

    override fun onBindViewHolder(
        holder: LayoutPreviewViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // An empty payload list means a full rebind, and super forwards it to the two-argument
        // onBindViewHolder.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
            return
        }
        // RecyclerView can merge several pending payloads into this list; they are applied in the
        // order they were posted.
        for (payload in payloads) {
            when (payload) {
                // Delete buttons are rebuilt first, then the slot views are detached and re-added
                // for the current images.
                PAYLOAD_UPDATE_IMAGE_SELECT_LAYOUT -> {
                    val infoLayoutPreview = layoutPreviewInfo[position]
                    holder.bindDeleteImage(infoLayoutPreview)
                    holder.binDataImage(infoLayoutPreview, pathImageSelected)
                }

                LayoutTemplateAdapterPayloads.SELECTED -> {
                    holder.setSelectedState(true)
                }

                LayoutTemplateAdapterPayloads.UNSELECTED -> {
                    holder.setSelectedState(false)
                }

                LayoutTemplateAdapterPayloads.REMOVE_IC_VISIBLE -> {
                    // The holder reads templateMode as it stands now, after
                    // changeRemoveIconVisible has updated it.
                    holder.bindIconRemove(templateMode)
                }

                PAYLOAD_UPDATE_THUMB_IMAGE_LAYOUT -> {
                    holder.bindThumbToImageLayout(position, holder)
                }

                PAYLOAD_UPDATE_FRAME_LAYOUT -> {
                    holder.bindFrameLayout(position)
                }
            }
        }
    }

    fun setData(elements: List<LayoutPreview>) {
        // Every row is rebound after notifyDataSetChanged, so the old attachment keys are dropped
        // and the next attach events rebuild the set.
        itemKeys.clear()
        layoutPreviewInfo.clear()
        layoutPreviewInfo.addAll(elements)
        notifyDataSetChanged()
    }

    /**
     * No notify is sent, so the new mode and selection only apply to items bound afterwards.
     */
    fun setLayoutTemplateMode(mode: LayoutTemplateMode, layoutPreview: LayoutPreview?) {
        templateMode = mode
        layoutPreviewSelected = layoutPreview
    }

    fun getListLayoutInfo(): ArrayList<LayoutPreview> {
        return layoutPreviewInfo
    }

    internal fun onItemClick(clickIndex: Int) {
        onItemLayoutSelected?.invoke(layoutPreviewInfo[clickIndex].layoutLabelInfo, clickIndex)
    }

    internal fun onDeleteClick(clickIndex: Int) {
        onClickDeleteImage?.invoke(clickIndex)
    }

    /**
     * The parameter shadows the field, which is why the assignment needs this.
     */
    fun changeRemoveIconVisible(templateMode: LayoutTemplateMode) {
        this.templateMode = templateMode
        // Posts the payload to every item, so each holder only toggles viewDeleteImage visibility
        // instead of rebuilding its views.
        notifyItemRangeChanged(0, layoutPreviewInfo.size, LayoutTemplateAdapterPayloads.REMOVE_IC_VISIBLE)
    }

    inner class LayoutPreviewViewHolder(
        private val binding: ItemLayoutPreviewBinding,
        clickItemCb: (index: Int) -> Unit,
        private val clickDeleteCb: (clickIndex: Int) -> Unit,
        safetyClickListener: SafetyClickListener
    ) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Created once per holder and kept for the holder's lifetime, so the attach and detach
         * events refer to the same key.
         */
        val itemKey = StackDownload.ItemKey()

        /**
         * Index i is the i-th image slot: type-0 rules are concatenated in rule order, and each
         * rule's items are sorted by priority.
         */
        var listImageView: ArrayList<ImageView> = arrayListOf()

        init {
            // item click callback
            safetyClickListener.setViewClickListener(
                view = binding.root
            ) {
                // adapterPosition is read when the click happens, so it reflects moves made after
                // binding.
                adapterPosition.checkNoPosition(clickItemCb)
            }
        }

        fun bindData(
            infoLayoutPreview: LayoutPreview,
            templateMode: LayoutTemplateMode,
            infoLayoutPreviewSelected: LayoutPreview?,
            position: Int
        ) {
            // The holder is marked non-recyclable, so the views built here are never handed to
            // another position. Each full bind still rebuilds listImageView from scratch.
            setIsRecyclable(false)
            listImageView.clear()
            binding.viewDeleteImage.removeAllViews()
            val isSelected: Boolean
            // Only OVERLAY mode sets the selected background here; the other modes show selection
            // as a shadow in bindFrameLayout.
            if (templateMode == LayoutTemplateMode.OVERLAY) {
                isSelected = (infoLayoutPreview.layoutLabelInfo.id == infoLayoutPreviewSelected?.layoutLabelInfo?.id)
                        && infoLayoutPreview.layoutLabelInfo.category == infoLayoutPreviewSelected?.layoutLabelInfo?.category
                setSelectedState(isSelected)
            }

            val itemWidth: Int
            if (templateMode == LayoutTemplateMode.OVERLAY) {
                binding.relativeLayoutLayout.gone()
                // Example: collage_template_item_width of 200px minus an overlay padding of 20px
                // gives 180px. A missing context makes both values 0.
                itemWidth = if (widthItem != 0) {
                    widthItem
                } else {
                    val collageItemWidth =
                        ContextUtils.context?.resources?.getDimension(R.dimen.collage_template_item_width)?.toInt() ?: 0
                    val overlayPadding =
                        ContextUtils.context?.resources?.getDimension(R.dimen.what_new_item_overlay_padding)?.toInt() ?: 0

                    collageItemWidth - overlayPadding
                }

            } else {
                binding.relativeLayoutLayout.visible()
                itemWidth =
                    ContextUtils.context?.resources?.getDimension(R.dimen.collage_template_item_width)?.toInt() ?: 0
            }
            // Items keep a 2:3 aspect ratio; for example, a width of 180 gives a height of 270.
            val itemHeight = (itemWidth * 3) / 2
            // đoạn code này dùng để hiển thị hình ảnh có trong template layout
            for (item in infoLayoutPreview.listLayoutRule) {
                // Only rules of type 0 are image slots; other rule types get no ImageView.
                if (item.type != 0) {
                    continue
                }

                // sortedWith returns a new list, so the rule's own item order is left unchanged.
                item.items.sortedWith(compareBy {
                    it.priority
                }).forEachIndexed { index, layoutConfigEntity ->
                    val degrees = layoutConfigEntity.size?.rotate ?: 0f
                    // Rotation is mapped into (-180, 180]; for example, 270 becomes -90.
                    val rotate = if (degrees > 180) degrees - 360 else degrees
                    // Sizes are percentages of the item. With width 50 and itemWidth 180, the view
                    // is 90px wide, and x = 25 gives an offset of 45f. A null size gives a 0x0
                    // view at the origin.
                    val width = layoutConfigEntity.size?.let { it.width * itemWidth / 100 }?.toInt() ?: 0
                    val height = layoutConfigEntity.size?.let { it.height * itemHeight / 100 }?.toInt() ?: 0
                    val x = layoutConfigEntity.size?.let { it.x * itemWidth / 100 } ?: 0f
                    val y = layoutConfigEntity.size?.let { it.y * itemHeight / 100 } ?: 0f
                    // The lazy value is read right away by .value below, so the ImageView is
                    // created on the spot.
                    val imageView = lazy {
                        ImageView(context).apply {
                            this.x = x
                            this.y = y
                            layoutParams = FrameLayout.LayoutParams(width, height)
                            scaleType = ImageView.ScaleType.CENTER_CROP
                            rotation = rotate
                        }
                    }
                    listImageView.add(imageView.value)
                }
            }

            val isExclusiveItem = infoLayoutPreview.layoutLabelInfo.exclusive
            // exclusive == 1 shows the badge in the variant that matches the mode; any other value
            // hides both badges.
            when (isExclusiveItem) {
                1 -> {
                    if (templateMode == LayoutTemplateMode.OVERLAY) {
                        binding.ivExclusiveLayoutOverlay.visible()
                        binding.ivExclusiveLayout.gone()
                    } else {
                        binding.ivExclusiveLayout.visible()
                        binding.ivExclusiveLayoutOverlay.gone()
                    }
                }

                else -> {
                    binding.ivExclusiveLayout.gone()
                    binding.ivExclusiveLayoutOverlay.gone()
                }
            }

            // Cập nhật view khung layout ảnh
            bindFrameLayout(position)
            binDataImage(infoLayoutPreview, pathImageSelected)
        }

        /**
         * Đối với template layout cần bind ảnh khi thay đổi ảnh
         */
        fun binDataImage(infoLayoutPreview: LayoutPreview, pathImageSelected: ArrayList<String>) {
            val list = arrayListOf<String>()
            val itemLayout = arrayListOf<LayoutConfigEntity>()
            // Slots are collected in the same order that bindData used to fill listImageView, so
            // index i matches in both lists.
            infoLayoutPreview.listLayoutRule.forEach { item ->
                // nếu là layout image
                if (item.type == 0) {
                    itemLayout.addAll(item.items.sortedWith(compareBy { it.priority }))
                }
            }

            // The first pass pairs each slot with a selected path where one exists and detaches
            // every old slot view, so the second pass can re-add them all.
            for (i in itemLayout.indices) {
                if (pathImageSelected.size > i) {
                    list.add(pathImageSelected[i])
                }
                clearViewTempImageView(templateMode, i)
            }

            for (i in itemLayout.indices) {
                // Nếu là overlay layout
                if (templateMode == LayoutTemplateMode.OVERLAY) {
                    // Slot views are inserted at index i in the frame's parent, which keeps them
                    // in priority order at the front of its children.
                    val relativeLayout = binding.itemPreviewLayoutOverlay.parent as? ViewGroup
                    val userImageView = listImageView[i]
                    // When listBitmap is non-empty, it is indexed with the slot index, so it needs
                    // at least as many entries as there are slots. Glide skips its memory cache
                    // for these loads.
                    if (infoLayoutPreview.listBitmap.size > 0) {
                        GlideApp.with(context)
                            .load(infoLayoutPreview.listBitmap[i].first)
                            .placeholder(R.drawable.noimage)
                            .error(R.drawable.noimage)
                            .skipMemoryCache(true)
                            .into(userImageView)
                    }
                    relativeLayout?.addView(userImageView, i)
                } else {
                    // Slots beyond the number of selected paths are re-added as blank
                    // placeholders. The others are re-added unchanged, with their bitmaps set by
                    // bindThumbToImageLayout.
                    if (i < list.size) {
                        bindDataLayoutView(templateMode, i)
                    } else {
                        bindDataLayoutViewNoImage(templateMode, i)
                    }
                }
            }
        }

        /**
         *Thêm layout ảnh vào view
         */
        private fun bindDataLayoutView(templateMode: LayoutTemplateMode, index: Int) {
            // listImageView is empty until bindData has built it, so nothing is added before that.
            if (listImageView.isNotEmpty()) {
                val relativeLayout = (if (templateMode == LayoutTemplateMode.OVERLAY) binding.itemPreviewLayoutOverlay.parent
                else binding.itemPreviewLayout.parent) as? ViewGroup
                val userImageView = listImageView[index]
                relativeLayout?.addView(userImageView, index)
            }
        }

        private fun bindDataLayoutViewNoImage(templateMode: LayoutTemplateMode, index: Int) {
            if (listImageView.isNotEmpty()) {
                val relativeLayout = (if (templateMode == LayoutTemplateMode.OVERLAY) binding.itemPreviewLayoutOverlay.parent
                else binding.itemPreviewLayout.parent) as? ViewGroup
                // Nếu là hinh overlay
                val bgColor = ContextCompat.getColor(
                    context, if (templateMode == LayoutTemplateMode.OVERLAY) R.color.colorWhite else R.color.collage_template_default_first_color
                )
                // removeSelf detaches the view from any current parent first, since addView throws
                // IllegalStateException for a view that already has a parent. The bitmap is
                // cleared and the view is filled with a plain colour.
                listImageView[index].apply {
                    removeSelf()
                    setImageBitmap(null)
                    setBackgroundColor(bgColor)
                }.run {
                    relativeLayout?.addView(this, index)
                }
            }
        }

        /**
         * Positions here use the fixed width and height dimensions, not widthItem or the 2:3 ratio
         * used in bindData.
         */
        fun bindDeleteImage(infoLayoutPreview: LayoutPreview) {
            binding.viewDeleteImage.removeAllViews()
            val itemWidth =
                ContextUtils.context?.resources?.getDimension(R.dimen.collage_template_item_width)?.toInt() ?: 0
            val itemHeight =
                ContextUtils.context?.resources?.getDimension(R.dimen.collage_template_item_height)?.toInt() ?: 0
            // đoạn code này dùng để hiển thị hình ảnh có trong template layout
            for (item in infoLayoutPreview.listLayoutRule) {
                if (item.type != 0) {
                    continue
                }

                item.items.sortedWith(compareBy {
                    it.priority
                }).forEachIndexed { index, layoutConfigEntity ->
                    val width = layoutConfigEntity.size?.let { it.width * itemWidth / 100 }?.toInt() ?: 0
                    val height = layoutConfigEntity.size?.let { it.height * itemHeight / 100 }?.toInt() ?: 0

                    val x = layoutConfigEntity.size?.let { it.x * itemWidth / 100 } ?: 0f
                    val y = layoutConfigEntity.size?.let { it.y * itemHeight / 100 } ?: 0f

                    val deleteIconSize =
                        ContextUtils.context?.resources?.getDimensionPixelSize(R.dimen.layout_template_delete_image_size) ?: 0
                    val deleteIconPadding =
                        ContextUtils.context?.resources?.getDimensionPixelSize(R.dimen.layout_template_delete_image_padding) ?: 0
                    val frameLayout = ContextUtils.context?.run {
                        FrameLayout(this).apply {
                            // In RTL the container is shifted left by itemWidth minus the slot
                            // width. Example: x = 50, width = 100 and itemWidth = 200 give -50.
                            this.x = if (LocaleHelper.isRTL) {
                                x + width - itemWidth
                            } else {
                                x
                            }
                            this.y = y
                            layoutParams = FrameLayout.LayoutParams(width, height)
                        }
                    }

                    val btnRemove = ImageView(ContextUtils.context).apply {
                        layoutParams = RelativeLayout.LayoutParams(
                            deleteIconSize, deleteIconSize
                        )

                        if (LocaleHelper.isRTL) {
                            // In RTL the button moves toward the slot's trailing edge. Example:
                            // width 100, icon size 24 and padding 4 give x = -72.
                            this.x = (-width + deleteIconSize + deleteIconPadding).toFloat()
                            this.y = 0f
                        } else {
                            this.x = 0f
                            this.y = 0f
                        }

                        setPadding(
                            deleteIconPadding,
                            deleteIconPadding,
                            deleteIconPadding,
                            deleteIconPadding,
                        )
                        setImageResource(R.drawable.icon_common_minus)
                    }
                    // Cập nhật số lượng hình đã thêm vào Collage
                    val imageInLayoutCount = infoLayoutPreview.listBitmap.filter { it.second != null }.size
                    if (imageInLayoutCount > index) {
                        frameLayout?.addView(btnRemove)

                        val rotate = layoutConfigEntity.size?.rotate ?: 0f
                        frameLayout?.rotation = rotate
                        // The container takes the slot's rotation, and the icon is counter-rotated
                        // so it stays upright.
                        btnRemove.rotation = rotate.times(-1)

                        // Chỉ add nút xoá vào collage view khi layout có hình ảnh
                        binding.viewDeleteImage.addView(frameLayout)
                    }

                    btnRemove.setOnClickListener {
                        // Reports the slot's index within its own rule, because forEachIndexed
                        // starts again at 0 for each rule.
                        clickDeleteCb(index)
                    }
                }
            }
            // Visibility is set again after the rebuild so it matches the current mode.
            bindIconRemove(templateMode)
        }

        /**
         * Xoá frame layout cũ khỏi view để update frame mới
         */
        private fun clearViewTempImageView(templateMode: LayoutTemplateMode, index: Int) {
            // Xóa các child view đã có
            if (listImageView.isNotEmpty()) {
                // After the slot view is detached, the container's first child is dropped while
                // more than one child remains, so a single remaining child is always kept.
                listImageView[index].removeSelf()
                val relativeLayout = (if (templateMode == LayoutTemplateMode.OVERLAY) binding.itemPreviewLayoutOverlay.parent
                else binding.itemPreviewLayout.parent) as? ViewGroup

                if (relativeLayout != null && relativeLayout.childCount > 1) {
                    relativeLayout.removeViewAt(0)
                }
            }
        }

        fun setSelectedState(isSelected: Boolean) {
            // GONE removes the selected background from layout entirely instead of just hiding it.
            binding.selectedBackgroundLayout.visibility = if (isSelected) View.VISIBLE else View.GONE
        }

        fun bindIconRemove(templateMode: LayoutTemplateMode) {
            // Delete buttons are shown only in NORMAL_EXPAND. INVISIBLE keeps the overlay's space,
            // so the item does not resize when the mode changes.
            binding.viewDeleteImage.visibility =
                if (templateMode == LayoutTemplateMode.NORMAL_EXPAND) View.VISIBLE else View.INVISIBLE
        }

        /**
         * Update thumb cho các ảnh trong layout.
         */
        fun bindThumbToImageLayout(position: Int, holder: LayoutPreviewViewHolder) {
            // When listBitmap is non-empty, it must have at least as many entries as
            // listImageView. The transparent background removes the placeholder colour set by
            // bindDataLayoutViewNoImage.
            val infoLayoutPreview = layoutPreviewInfo[position]
            holder.listImageView.forEachIndexed { index, _ ->
                if (infoLayoutPreview.listBitmap.size > 0) {
                    holder.listImageView[index].setImageBitmap(infoLayoutPreview.listBitmap[index].first)
                    holder.listImageView[index].setBackgroundColor(Color.TRANSPARENT)
                }
            }
            // Delete buttons are rebuilt because the number of filled slots may have changed along
            // with the thumbnails.
            bindDeleteImage(infoLayoutPreview)
        }

        fun bindFrameLayout(position: Int) {
            val infoLayoutPreview = layoutPreviewInfo[position]
            // OVERLAY mode and the other modes draw the frame into different views, so each branch
            // updates only its own view.
            if (templateMode == LayoutTemplateMode.OVERLAY) {
                binding.itemPreviewLayoutOverlay.setImageBitmap(infoLayoutPreview.bitmapFrame)
            } else {
                binding.itemPreviewLayout.setImageBitmap(infoLayoutPreview.bitmapFrame)
            }

            if (templateMode == LayoutTemplateMode.OVERLAY) {
                binding.itemPreviewLayoutOverlay.scaleType = ImageView.ScaleType.FIT_XY
                binding.relativeLayoutLayoutOverlay.setBackgroundColor(
                    ContextCompat.getColor(context, R.color.collage_template_default_first_color)
                )
            } else {
                binding.itemPreviewLayout.scaleType = ImageView.ScaleType.FIT_XY
                binding.layoutTemplateView.setBackgroundColor(
                    ContextCompat.getColor(context, R.color.collage_template_default_first_color)
                )

                // set shadow cho template layout
                val isSelected = infoLayoutPreview.layoutLabelInfo.id == layoutPreviewSelected?.layoutLabelInfo?.id
                        && infoLayoutPreview.layoutLabelInfo.category == layoutPreviewSelected?.layoutLabelInfo?.category
                // The selected template is raised with translationZ, using the padding dimension
                // as the elevation; every other template is reset to 0 because holders keep their
                // views between binds.
                if (isSelected) {
                    val elevation = ContextUtils.context?.resources?.getDimension(
                        R.dimen.what_new_template_item_padding_horizontal
                    ) ?: 0f
                    binding.layoutTemplateView.translationZ = elevation
                } else {
                    binding.layoutTemplateView.translationZ = 0f
                }
            }
        }
    }
}
