/*
 * Renders collage templates in a RecyclerView as scaled previews, one item per template, with
 * their slots filled from the user's chosen photos. The current mode decides which item layout is
 * inflated, the view type and how each item is drawn: slot frames with photos, a
 * CollageTemplateView, or plain colour blocks. Callers set the templates, photos and mode through
 * updateData or changeToColorMode, which trigger a full rebind. Later selection and remove-icon
 * changes go out as payloads and are applied by the partial bind, so only the affected views
 * change. Clicks on an item, or on a slot's remove icon, are passed to the
 * ICollageItemClickListener.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.collage.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.bumptech.glide.signature.ObjectKey
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.common.ui.CollageTemplateView
import com.fenrovex.cebm.miniprint.android.us.databinding.ItemCollageTemplateBinding
import com.fenrovex.cebm.miniprint.android.us.databinding.ItemCollageTemplateOverlayBinding
import com.fenrovex.cebm.miniprint.android.us.databinding.ItemCollageTemplateSelectorBinding
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.GlideApp
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.model.TemplateInfo
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.utils.TemplateAdapterMode
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.utils.TemplateAdapterPayloads
import com.fenrovex.cebm.miniprint.android.us.utils.CommonUtil
import com.fenrovex.cebm.miniprint.android.us.utils.FileUtils
import com.fenrovex.cebm.miniprint.android.us.utils.LocaleHelper
import com.fenrovex.cebm.miniprint.android.us.utils.checkNoPosition
import java.io.File
import kotlin.math.ceil

/**
 * itemWidth sizes items only in COLLAGE_SELECTOR and OVERLAY modes; other modes take the width
 * from a dimension resource. selectedTemplateId marks which template an OVERLAY item draws as
 * selected.
 */
class CollageTemplateAdapter(
    context: Context,
    private val itemClickListener: ICollageItemClickListener,
    private val itemWidth: Float = 0f,
    private var selectedTemplateId: Int = -1
) :
    RecyclerView.Adapter<CollageTemplateAdapter.PreviewItemViewHolder>() {
    val mContext: Context = context
    /**
     * Holds the caller's list object itself, because updateData and changeToColorMode cast it
     * rather than copy it.
     */
    var mListCollage: ArrayList<TemplateInfo> = ArrayList()
    /**
     * Photos matched to template slots by index: photo i fills slot i of every template.
     */
    private var mSelectedImage: ArrayList<Material> = ArrayList()
    /**
     * Filled only by changeToColorMode; slot i of a template is painted with colour i.
     */
    private val colorsDefault = ArrayList<Int>()
    /**
     * Position passed to bind; the SELECTED payloads use it to track the highlighted item.
     */
    private var mSelectedPos: Int = -1
    private var mOldSelectedPos: Int = -1
    private var mEnableTap: Boolean = true
    /**
     * Set during the first slot layout to the computed preview height (see
     * addViewToCollageTemplate) and reset only when it is null or 0.
     */
    var itemHeight: Int? = null
    /**
     * Read by onCreateViewHolder and by the holder's constructor, so the binding type of a holder
     * is fixed by the mode at the time it is created.
     */
    private var templateMode: TemplateAdapterMode = TemplateAdapterMode.NORMAL

    @SuppressLint("NotifyDataSetChanged")
    fun updateData(
        listCollage: List<TemplateInfo>,
        selectedImageList: List<Material> = ArrayList(),
        selectedPos: Int = -1,
        templateMode: TemplateAdapterMode = TemplateAdapterMode.NORMAL
    ) {
        this.templateMode = templateMode
        mSelectedPos = selectedPos
        // The argument must really be an ArrayList (the selectedImageList cast below too); any
        // other List implementation makes this cast throw ClassCastException.
        mListCollage = listCollage as ArrayList<TemplateInfo>
        mSelectedImage = selectedImageList as ArrayList<Material>
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun changeToColorMode(listCollage: List<TemplateInfo>, colors: List<Int>) {
        // A second call while already in colour mode returns here, so the new colours and
        // templates are ignored until the mode is changed through updateData.
        if (templateMode == TemplateAdapterMode.BASIC_COLOR) return
        templateMode = TemplateAdapterMode.BASIC_COLOR
        colorsDefault.run {
            clear()
            addAll(colors)
        }
        mListCollage = listCollage as ArrayList<TemplateInfo>
        notifyDataSetChanged()
    }

    /**
     * Stores the clicked template's id (-1 when it has none) so that later OVERLAY binds mark that
     * template selected, then notifies the listener.
     */
    fun onClick(position: Int) {
        selectedTemplateId = mListCollage[position].mCollageTempID ?: -1
        itemClickListener.onItemClicked(position, mListCollage[position])
    }

    fun changeRemoveIconVisible(
        templateMode: TemplateAdapterMode,
        startPos: Int,
        endPos: Int
    ) {
        // Colour mode has no remove icons, so the request is dropped and the mode is kept.
        if (this.templateMode == TemplateAdapterMode.BASIC_COLOR) return
        this.templateMode = templateMode
        // Every item is rebound with only the REMOVE_IC_VISIBLE payload, so bindIconRemove toggles
        // the existing icons instead of rebuilding the slots.
        notifyItemRangeChanged(0, mListCollage.size, TemplateAdapterPayloads.REMOVE_IC_VISIBLE)
    }

    private fun onTap(event: MotionEvent, position: Int) {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                if (mEnableTap) {
                    mEnableTap = false
                    mOldSelectedPos = mSelectedPos
                    notifyItemChanged(mOldSelectedPos, TemplateAdapterPayloads.UNSELECTED)
                    mSelectedPos = position
                    notifyItemChanged(position, TemplateAdapterPayloads.SELECTED)
                }
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (!mEnableTap) {
                mEnableTap = true
                notifyItemChanged(mSelectedPos, TemplateAdapterPayloads.UNSELECTED)
                mSelectedPos = mOldSelectedPos
                notifyItemChanged(mSelectedPos, TemplateAdapterPayloads.SELECTED)
            }
        }
    }

    /**
     * Returns 0 until a slot layout has set itemHeight.
     */
    fun getItemHeight(): Int {
        return itemHeight ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PreviewItemViewHolder {

        // Must match the casts in the holder's mContainer initialiser and in bind and
        // setSelectedState, which choose the binding type from the same mode.
        val binding: ViewBinding = when (templateMode) {
            TemplateAdapterMode.COLLAGE_SELECTOR -> {
                ItemCollageTemplateSelectorBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent, false
                )
            }

            TemplateAdapterMode.OVERLAY -> {
                ItemCollageTemplateOverlayBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent, false
                )
            }

            else -> {
                ItemCollageTemplateBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent, false
                )
            }
        }
        // Slot clicks go through onClick so that selectedTemplateId is updated first; remove-icon
        // clicks go straight to the listener with the slot index.
        return PreviewItemViewHolder(
            binding,
            this::onClick,
            itemClickListener::onRemoveIconClicked,
            itemWidth
        )
    }

    override fun getItemCount(): Int {
        return mListCollage.size
    }

    /**
     * One view type per layout: NORMAL, NORMAL_EXPAND and BASIC_COLOR share type 0 and the item
     * binding. So after a mode change RecyclerView does not reuse a holder whose binding belongs
     * to another layout.
     */
    override fun getItemViewType(position: Int): Int {
        return when (templateMode) {
            TemplateAdapterMode.COLLAGE_SELECTOR -> 1
            TemplateAdapterMode.OVERLAY -> 2
            else -> 0
        }
    }

    override fun onBindViewHolder(holder: PreviewItemViewHolder, position: Int) {
        // In colour mode the slots are redrawn as coloured blocks and no photos, selection or
        // remove icons are bound.
        if (templateMode == TemplateAdapterMode.BASIC_COLOR) {
            holder.bindColorMode(mListCollage[position], colorsDefault)
            return
        }
        holder.bind(
            templateMode,
            mSelectedPos,
            mListCollage[position],
            mSelectedImage
        )
    }

    override fun onBindViewHolder(
        holder: PreviewItemViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // With no payload the base implementation is called, and it runs the full two-argument
        // bind above.
        if (payloads.isNullOrEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
            return
        }
        for (payload in payloads) {
            when (payload) {
                TemplateAdapterPayloads.SELECTED -> {
                    // Selector items never show the selected background through a payload; they
                    // draw their selection inside the CollageTemplateView instead.
                    if (templateMode == TemplateAdapterMode.COLLAGE_SELECTOR) {
                        holder.setSelectedState(false)
                    } else {
                        holder.setSelectedState(true)
                    }
                }

                TemplateAdapterPayloads.UNSELECTED -> {
                    holder.setSelectedState(false)
                }

                TemplateAdapterPayloads.REMOVE_IC_VISIBLE -> {
                    holder.bindIconRemove(templateMode)
                }
            }
        }

    }

    inner class PreviewItemViewHolder(
        private val binding: ViewBinding,
        onItemClick: (Int) -> Unit,
        private val onRemoveIconClick: (Int) -> Unit,
        private val itemWidth: Float = 0f
    ) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * Same mode-to-binding mapping as onCreateViewHolder; the container is the view that holds
         * each slot's frame or colour block.
         */
        private val mContainer: FrameLayout =
            when (templateMode) {
                TemplateAdapterMode.COLLAGE_SELECTOR -> (binding as ItemCollageTemplateSelectorBinding).itemPreviewCollageContainer
                TemplateAdapterMode.OVERLAY -> (binding as ItemCollageTemplateOverlayBinding).itemPreviewCollageContainer
                else -> (binding as ItemCollageTemplateBinding).itemPreviewCollageContainer
            }
        private val mContext: Context = binding.root.context
        /**
         * Filled as slots are laid out, one icon for each slot outside OVERLAY mode, so
         * bindIconRemove can toggle them later without searching the view tree.
         */
        private val removeIcons = ArrayList<ImageView?>()


        init {
            // Slot margins are measured from the left edge to match the template percentages, so
            // right-to-left locales keep the item left-to-right.
            if (LocaleHelper.isRTL) {
                itemView.layoutDirection = View.LAYOUT_DIRECTION_LTR
            }
            itemView.setOnClickListener {
                // Clicks rejected by CommonUtil.isAcceptClickButton are dropped; otherwise the
                // adapter position is passed through checkNoPosition to the click callback.
                if (CommonUtil.isAcceptClickButton()) {
                    adapterPosition.checkNoPosition {
                        onItemClick(it)
                    }
                }
            }
        }

        fun bind(
            templateMode: TemplateAdapterMode,
            selectedPos: Int,
            data: TemplateInfo,
            selectedImageList: List<Material>
        ) {
            // Recycled holders still have the previous template's slots and icons, so both are
            // cleared before the new layout is built.
            mContainer.removeAllViews()
            removeIcons.clear()

            // Example: with itemWidth 120.4 in OVERLAY mode the width is 120, and the renderers
            // then take the height as ceil(120 * 1.5) = 180.
            val width =
                if (templateMode == TemplateAdapterMode.COLLAGE_SELECTOR || templateMode == TemplateAdapterMode.OVERLAY) {
                    itemWidth
                } else {
                    ceil(mContext.resources.getDimension(R.dimen.collage_template_item_width))
                }.toInt()

            when (templateMode) {
                TemplateAdapterMode.COLLAGE_SELECTOR -> {
                    renderTemplateCollageSelector(
                        (binding as ItemCollageTemplateSelectorBinding).collageTemplate,
                        width,
                        data
                    )
                }

                TemplateAdapterMode.OVERLAY -> {
                    renderTemplateOverlay(
                        (binding as ItemCollageTemplateOverlayBinding).collageTemplate,
                        width,
                        data,
                        selectedImageList
                    )
                }

                else -> {
                    renderTemplate(width, data, selectedImageList)
                }
            }
            // Only OVERLAY items show a persistent selection, taken from the last clicked template
            // id. Selector items start unselected, and the other modes leave the selection state
            // untouched.
            if (templateMode == TemplateAdapterMode.OVERLAY) {
                setSelectedState(data.mCollageTempID == selectedTemplateId)
            } else if (templateMode == TemplateAdapterMode.COLLAGE_SELECTOR) {
                setSelectedState(false)
            }
            bindIconRemove(templateMode)
        }

        private fun renderTemplateOverlay(
            collageTemplateView: CollageTemplateView,
            width: Int,
            data: TemplateInfo,
            selectedImageList: List<Material>
        ) {
            // Previews keep a 2:3 shape: width 101 gives ceil(151.5) = 152.
            val height = ceil(width * 3f / 2).toInt()
            renderTemplateCollageSelector(
                collageTemplateView,
                width,
                data,
                data.mCollageTempID == selectedTemplateId
            )
            // The same slot frames are laid over the CollageTemplateView so that the chosen photos
            // show inside the drawn template.
            addViewToCollageTemplate(data, width, height, selectedImageList)
        }

        @SuppressLint("ClickableViewAccessibility")
        private fun addViewToCollageTemplate(
            data: TemplateInfo,
            width: Int,
            height: Int,
            selectedImageList: List<Material>
        ) {
            // Template coordinates are percentages of the preview. With x = 25 and width 200, the
            // slot starts at 50 px.
            for (i in 0 until data.mListTemplate!!.size) {
                val data = data.mListTemplate!![i]

                var collageViewX: Float = data.x / 100f * width
                var collageViewY: Float = data.y / 100f * height
                var collageViewWidth: Float = data.width / 100f * width
                var collageViewHeight: Float = data.height / 100f * height

                // Outside OVERLAY, a slot whose right or bottom edge stays below 80% of the
                // preview is enlarged by the delete padding. This leaves space for the remove
                // icon. Note that width * 4 / 5 is integer division, so width 101 gives 80.
                if (templateMode != TemplateAdapterMode.OVERLAY) {
                    if ((collageViewX + collageViewWidth) < (width * 4 / 5)) {
                        collageViewWidth += ceil(
                            mContext.resources.getDimension(R.dimen.layout_template_delete_image_padding)
                        ).toInt()
                    }
                    if ((collageViewY + collageViewHeight) < (height * 4 / 5)) {
                        collageViewHeight += ceil(
                            mContext.resources.getDimension(R.dimen.layout_template_delete_image_padding)
                        ).toInt()
                    }
                }
                val layout = FrameLayout(mContext)
                val layoutParams =
                    FrameLayout.LayoutParams(
                        ceil(collageViewWidth).toInt(),
                        ceil(collageViewHeight).toInt()
                    )
                layoutParams.setMargins(
                    ceil(collageViewX).toInt(), ceil(collageViewY).toInt(), 0, 0
                )
                layout.layoutParams = layoutParams
                var removeIcon: ImageView? = null
                if (templateMode != TemplateAdapterMode.OVERLAY) {
                    removeIcon = ImageView(mContext)
                    // Kept in removeIcons so that bindIconRemove can change its visibility later.
                    removeIcons.add(removeIcon)
                    val removeIconSize =
                        mContext.resources.getDimension(R.dimen.collage_template_remove_icon_size)
                            .toInt()
                    val lp = FrameLayout.LayoutParams(removeIconSize, removeIconSize)
                    // Pins the icon to the top-start corner, inset by a third of its size; with a
                    // 30 px icon the inset is 10 px.
                    lp.gravity = Gravity.TOP + Gravity.START
                    lp.marginStart = removeIconSize / 3
                    lp.topMargin = removeIconSize / 3
                    removeIcon.layoutParams = lp
                    // Reports the slot index i, not the adapter position, so the listener can tell
                    // which photo to remove.
                    removeIcon.setOnClickListener { onRemoveIconClick(i) }
                }

                val image = ImageView(mContext)
                image.layoutParams =
                    FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                    )
                image.scaleType = ImageView.ScaleType.CENTER_CROP

                layout.addView(image)
                mContainer.addView(layout)

                // Writes the photo into the template's own slot object, so the TemplateInfo model
                // in mListCollage is changed as a side effect of binding.
                if (selectedImageList.size > i) {
                    data.material = selectedImageList[i]
                    data.material?.let {
                        processImage(it, image)
                        // The remove icon is attached only to slots that hold a photo; empty slots
                        // get a placeholder image and no icon.
                        removeIcon?.let { icon -> layout.addView(icon) }
                        removeIcon?.setImageResource(R.drawable.icon_common_minus)
                    }
                        ?: run {
                            // In OVERLAY mode empty slots stay transparent so the
                            // CollageTemplateView drawing shows through.
                            if (templateMode != TemplateAdapterMode.OVERLAY)
                                image.setImageResource(R.drawable.collage_no_image)
                        }
                } else {
                    if (templateMode != TemplateAdapterMode.OVERLAY)
                        image.setImageResource(R.drawable.collage_no_image)
                }

                // Equivalent to itemHeight being null or 0, so the first laid-out preview sets the
                // height and later ones leave it.
                if (itemHeight != null && (itemHeight == 0) || itemHeight == null) {
                    itemHeight = height
                }
            }
        }

        private fun renderTemplateCollageSelector(
            collageTemplateView: CollageTemplateView,
            width: Int,
            data: TemplateInfo,
            isSelected: Boolean = false
        ) {
            // Sizes the container to the same 2:3 preview box used for the slot frames, so the
            // overlays line up with the drawn template.
            val height = ceil(width * 3f / 2).toInt()
            val layoutParam = mContainer.layoutParams
            layoutParam.width = width
            layoutParam.height = height
            mContainer.layoutParams = layoutParam
            collageTemplateView.setTemplateConfig(data)
            collageTemplateView.isSelected(isSelected)
        }

        private fun renderTemplate(
            width: Int,
            data: TemplateInfo,
            selectedImageList: List<Material>
        ) {
            val height = ceil(width * 3f / 2).toInt()
            addViewToCollageTemplate(data, width, height, selectedImageList)
        }

        /**
         * Icons are shown only in NORMAL_EXPAND. Other modes use INVISIBLE, not GONE, so they keep
         * their space and the slot layout does not shift.
         */
        fun bindIconRemove(templateMode: TemplateAdapterMode) {
            removeIcons.forEach {
                it?.visibility =
                    if (templateMode == TemplateAdapterMode.NORMAL_EXPAND) View.VISIBLE else View.INVISIBLE
            }
        }

        /**
         * Uses the adapter's current mode, which matches the binding type only while the mode is
         * the one this holder was created under.
         */
        @SuppressLint("SwitchIntDef")
        fun setSelectedState(selected: Boolean) {
            when (templateMode) {
                TemplateAdapterMode.COLLAGE_SELECTOR -> (binding as ItemCollageTemplateSelectorBinding).apply {
                    // The two backgrounds always take opposite visibilities, so exactly one of
                    // them shows.
                    selectedBackground.visibility = if (selected) View.VISIBLE else View.INVISIBLE
                    unSelectedBackground.visibility = if (selected) View.INVISIBLE else View.VISIBLE
                }

                TemplateAdapterMode.OVERLAY -> (binding as ItemCollageTemplateOverlayBinding).apply {
                    selectedBackground.visibility = if (selected) View.VISIBLE else View.INVISIBLE
                    unSelectedBackground.visibility = if (selected) View.INVISIBLE else View.VISIBLE
                }

                else -> {}
            }
            // Also set in modes without background views, so selector-based drawables on the item
            // still respond.
            itemView.isSelected = selected
        }

        private fun processImage(
            material: Material,
            imageView: ImageView,
        ) {
            FileUtils.generatePathMaterial(material).also {
                loadImageIntoIvPhotoEditing(
                    it,
                    imageView
                )
            }
        }

        private fun loadImageIntoIvPhotoEditing(
            path: String?,
            imageView: ImageView,
        ) {
            // The memory cache is skipped, and the disk-cache signature is the file's
            // last-modified time, so a photo edited in place at the same path is reloaded. An
            // empty path loads without a signature and ends on the noimage error drawable.
            GlideApp.with(mContext).asBitmap().load(path)
                .placeholder(R.drawable.noimage)
                .error(R.drawable.noimage)
                .override(imageView.width, imageView.height).skipMemoryCache(true).let {
                    (if (!TextUtils.isEmpty(path))
                        it.signature(ObjectKey(File(path).lastModified()))
                    else it).into(imageView)
                }
        }

        fun bindColorMode(data: TemplateInfo, colors: List<Int>) {

            // Returns without touching the container, so fewer than two colours leaves the
            // previous content on screen.
            if (colors.size < 2) {
                return
            }
            mContainer.removeAllViews()
            val height =
                ceil(mContext.resources.getDimension(R.dimen.collage_template_item_height))
            // Colour mode takes both width and height from dimension resources instead of the 2:3
            // rule used elsewhere.
            val width =
                ceil(mContext.resources.getDimension(R.dimen.collage_template_item_width))
            for (i in 0 until data.mListTemplate!!.size) {
                val data = data.mListTemplate!![i]

                val collageViewX: Float = data.x / 100f * width
                val collageViewY: Float = data.y / 100f * height
                val collageViewWidth: Float = data.width / 100f * width
                val collageViewHeight: Float = data.height / 100f * height
                val layout = FrameLayout(mContext)
                val layoutParams =
                    FrameLayout.LayoutParams(
                        ceil(collageViewWidth).toInt(),
                        ceil(collageViewHeight).toInt()
                    )

                layoutParams.setMargins(
                    ceil(collageViewX).toInt(), ceil(collageViewY).toInt(), 0, 0
                )
                layout.layoutParams = layoutParams
                // Colour i goes to slot i, so the colour list needs at least as many entries as
                // the template has slots, or indexing throws IndexOutOfBoundsException.
                layout.setBackgroundColor(colors[i])
                mContainer.addView(layout)
            }
        }
    }

    /**
     * Implemented by the screen that hosts the list. onItemClicked receives the adapter position
     * and template, and onRemoveIconClicked receives a slot index within that template.
     */
    interface ICollageItemClickListener {
        fun onItemClicked(position: Int, data: TemplateInfo)
        fun onRemoveIconClicked(pos: Int)
    }
}
