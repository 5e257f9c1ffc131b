/*
 * Shows a row of precut templates, each with an upper and a below image slot, and keeps every item
 * in step with the single pick the user makes. Public update methods store their argument in an
 * adapter field, then call notifyItemChanged on every index with a string payload. The payload
 * bind reads that field and hands it to the matching view holder method. Holders read and write
 * the shared PreCutSelectorView.selectedImages map, which records the material in each slot, and
 * after each slot change they advance their own selected slot and report it through the image
 * select callback. The selected slot from the last payload bind is kept in templateMode and
 * applied to holders on a full bind.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.precut.adapter

import android.graphics.Bitmap
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.signature.ObjectKey
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.ItemPrecutTemplateSelectorBinding
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.GlideApp
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.GlideRequest
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.whatsnew.effect.model.ImageInfo
import com.fenrovex.cebm.miniprint.android.us.scenes.precut.PreCutSelectorView
import com.fenrovex.cebm.miniprint.android.us.scenes.precut.PrecutItem
import com.fenrovex.cebm.miniprint.android.us.utils.ContextUtils
import com.fenrovex.cebm.miniprint.android.us.utils.FileUtils
import com.fenrovex.cebm.miniprint.android.us.utils.checkNoPosition
import com.fenrovex.cebm.miniprint.android.us.utils.context
import com.fenrovex.cebm.miniprint.android.us.utils.gone
import com.fenrovex.cebm.miniprint.android.us.utils.invisible
import com.fenrovex.cebm.miniprint.android.us.utils.removeSelf
import com.fenrovex.cebm.miniprint.android.us.utils.visible
import java.io.File
import kotlin.math.ceil
import kotlin.math.sqrt

class PrecutTemplateAdapter : RecyclerView.Adapter<PrecutTemplateAdapter.PrecutTemplateViewHolder>() {
    /**
     * Backing list for getItemCount and full binds; setData replaces it as a whole.
     */
    private val precutMaskTemplates: ArrayList<PrecutInfo> = ArrayList()
    /**
     * Called with the tapped template and its adapter position when an item's root view is
     * clicked.
     */
    var onItemPrecutMaskSelected: ((PrecutInfo, Int) -> Unit)? = null
    private var selectedPositionPreview = -1

    /**
     * Receives the material held in the slot a holder has just selected, and whether that slot is
     * an empty below slot.
     */
    var onImageSelectPreCutListener: ((Material?, Boolean?) -> Unit)? = null
    var onRemoveListener: ((PrecutItem) -> Unit)? = null
    private var isShowShadow: Boolean = false

    var onRemoveBelowListener: (() -> Unit)? = null
    /**
     * Adapter position of the selected item; bindDataPrecutFromPath and updateRemoveIcon compare
     * each item's position with it to decide whether remove icons show.
     */
    private var selectPosition = 0
    var removeImageSuccess: (() -> Unit)? = null
    private var updateImageSuccess: (() -> Unit)? = null

    /**
     * Selected slot taken from the last holder that handled payloads; a full bind moves new or
     * recycled holders to it so all items select the same slot.
     */
    private var templateMode: PrecutItem = PrecutItem.UPPER

    /**
     * Latest material passed to updateSelectImage; payload binds apply it and full binds replay
     * it. It is never cleared, so the replay is gated on the map still holding this exact object.
     */
    private var lastMaterial: Material? = null

    private var imageInfo: ImageInfo = ImageInfo(null, null)

    /**
     * Set by removeItem before notifying, because the payload itself only names the action.
     */
    private var itemRemove: PrecutItem = PrecutItem.UPPER

    /**
     * Set by updateSelectColor before notifying, for the same reason as itemRemove.
     */
    private var colorSelected = ""

    /**
     * Forwarded to holders; the values 11 and 13 stop chooseItem from changing the selected slot.
     */
    var screenMode : Int? = 3
    /**
     * Payload tags; the payload bind maps each one to a single holder method.
     */
    companion object {
        private const val PAYLOAD_UPDATE_IMAGE_SELECT_LAYOUT = "payload_update_select_image_layout"
        private const val PAYLOAD_REMOVE_IMAGE = "payload_set_shadow_image"
        private const val PAYLOAD_UPDATE_COLOR_SELECT = "payload_update_select_color"
        private const val PAYLOAD_UPDATE_REMOVE_ICON = "payload_update_remove_icon"
    }



    /**
     * Owns one template's views: the mask, the upper and below slot image views and their remove
     * icons. selectedPrecutItem is the slot that the next picked image or color lands in.
     */
    class PrecutTemplateViewHolder(private var binding: ItemPrecutTemplateSelectorBinding,
                                   clickItemCb: (position: Int) -> Unit,
                                   onImageSelectPreCutListener: (Material?, Boolean) -> Unit,
                                   onRemoveListener: (PrecutItem) -> Unit) :
            RecyclerView.ViewHolder(binding.root) {

        /**
         * Built on first access; clearViewTempImageView is its only reader, so the first payload
         * bind creates it.
         */
        private val imageViewItem: ImageView by lazy {
            val imageView = ImageView(context)
            val layoutParam = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            imageView.layoutParams = layoutParam
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            imageView
        }

        private var selectPreCutListener: (Material?, Boolean) -> Unit = onImageSelectPreCutListener

        /**
         * Top margins of the two remove icons in pixels, set once by placeRemoveIcons, which runs
         * from the init block.
         */
        private var marginTopIvRemoveUpper = 0.0f
        private var marginTopIvRemoveBelow = 0.0f
        private var centerToRemoveIcon = 0.0f

        var selectedPrecutItem: PrecutItem = PrecutItem.UPPER
            private set
        private var screenMode: Int? = 3
        /**
         * Sizes both slots from the template height: each slot is a square of about 46% of that
         * height, widened by 108/93 for the heart shape. For height 200, the side is ceil(92.652)
         * = 93, a heart slot is 93 * 108 / 93 = 108 wide, and the slot tops sit at 5 and 101.
         */
        private fun initPreCutItems(preCutItemContainer : ViewGroup, ivUpperItem : ImageView, ivBelowItem: ImageView, height : Float, heart: Boolean) {
            // Width is known only after layout, so the pivot is set in a posted runnable; with the
            // pivot at top centre, any scale applied to the container keeps its top edge in place.
            preCutItemContainer.post {
                preCutItemContainer.pivotX = preCutItemContainer.width / 2.0f
                preCutItemContainer.pivotY = 0.0f
            }

            val ivItemHeight = ceil(height * 0.46326f).toInt()
            val ivItemWidth = if (heart) {
                ivItemHeight * 108 / 93
            } else {
                ivItemHeight
            }

            val marginTopIvUpper = (height * 0.026899993f).toInt()
            val marginBottomIvBelow = (height * 0.50984f).toInt()

            // Both slots are centred horizontally against the parent and differ only by top
            // margin.
            ivUpperItem.layoutParams = ConstraintLayout.LayoutParams(ivItemWidth, ivItemHeight).apply {
                topMargin = marginTopIvUpper
                topToTop = 0
                startToStart = 0
                endToEnd = 0
            }

            ivBelowItem.layoutParams = ConstraintLayout.LayoutParams(ivItemWidth, ivItemHeight).apply {
                topMargin = marginBottomIvBelow
                topToTop = 0
                startToStart = 0
                endToEnd = 0
            }
        }

        /**
         * Puts each remove icon where a circle inscribed in its slot square crosses the top-left
         * diagonal, using the same height factors as initPreCutItems. For a 93 px slot, half the
         * diagonal is 65.76 and half the side is 46.5, so the offset along each axis is 19.26 /
         * 1.414 = 13.62, and a 24 px icon gets marginTop 13.62 - 12 = 1.62. A missing context
         * makes every size 0.
         */
        private fun placeRemoveIcons() {
            val removeIconSize = ContextUtils.context?.resources?.getDimension(R.dimen.precut_preview_remove_icon_size) ?: 0.0f
            val itemHeight = ContextUtils.context?.resources?.getDimension(R.dimen.collage_template_item_height) ?: 0.0f

            val marginIvUpper = (itemHeight * 0.026899993f).toInt()
            val marginIvBelow = (itemHeight * 0.50984f).toInt()
            val ivItemHeight = ceil(itemHeight * 0.46326f).toInt()
            val ivItemWidth = ContextUtils.context?.resources?.getDimension(R.dimen.collage_template_item_width) ?: 0.0f
            // Left edge of a square slot centred in the item width.
            val midPointIvItem = (ivItemWidth - ivItemHeight) / 2.0f
            val constraintSide = ivItemHeight * sqrt(2.0).toFloat() / 2.0f
            val borderSide = ivItemHeight / 2.0f
            val distance = (constraintSide - borderSide) / sqrt(2.0).toFloat()
            val marginTop = distance - removeIconSize / 2.0f
            marginTopIvRemoveUpper = marginIvUpper + marginTop
            marginTopIvRemoveBelow = marginIvBelow + marginTop
            centerToRemoveIcon = borderSide - marginTop
            // Copies the existing params so the XML constraints are kept and only the margins
            // change.
            binding.ivRemoveUpper.apply {
                val param = layoutParams as ConstraintLayout.LayoutParams
                layoutParams = ConstraintLayout.LayoutParams(param).apply {
                    topMargin = marginTopIvRemoveUpper.toInt()
                    marginStart = (midPointIvItem + marginTop).toInt()
                }
            }
            binding.ivRemoveBelow.apply {
                val param = layoutParams as ConstraintLayout.LayoutParams
                layoutParams = ConstraintLayout.LayoutParams(param).apply {
                    topMargin = marginTopIvRemoveBelow.toInt()
                    marginStart = (midPointIvItem + marginTop).toInt()
                }
            }
        }

        /**
         * Nothing happens while screenMode is 11 or 13, or when the slot is already selected, so
         * repeating a choice never reports it again. The flag is true only when the new slot is
         * BELOW and the map has no material for it.
         */
        fun chooseItem(item: PrecutItem, onImageSelectPreCutListener: (Material?, Boolean) -> Unit, screenMode: Int? = 3) {

            if ((screenMode == 11 || screenMode == 13) || item == selectedPrecutItem) {
                return
            }

            selectedPrecutItem = item

            onImageSelectPreCutListener.invoke(PreCutSelectorView.selectedImages[item],
                    selectedPrecutItem == PrecutItem.BELOW && PreCutSelectorView.selectedImages[selectedPrecutItem] == null
            )
            // The mask highlight is updated after the listener has run.
            binding.precutMask.selectedItem = item
        }

        /**
         * Clears one slot: shows the empty-slot circle, paints the slot white, clears its image,
         * hides its remove icon and drops its map entry. Every item gets the same payload, so
         * later holders find the entry already gone, and complete runs once per item that handles
         * the payload.
         */
        fun removeItem(item: PrecutItem , complete: (() -> Unit)? = null) {
            binding.precutMask.showNoImageIndicatorCircle(item)
            val ivItem = when (item) {
                PrecutItem.UPPER -> {
                    binding.ivUpperItem
                }
                PrecutItem.BELOW -> {
                    binding.ivBelowItem
                }
            }
            ivItem.setBackgroundColor(Color.parseColor("#ffffff"))
            when (item) {
                PrecutItem.UPPER -> {
                    // If the selection changes, the listener runs before the entry is removed and
                    // so still sees the removed material in the map.
                    chooseItem(PrecutItem.UPPER, selectPreCutListener, screenMode)
                    binding.ivUpperItem.setImageDrawable(null)
                    binding.ivRemoveUpper.invisible()
                    PreCutSelectorView.selectedImages.remove(item)
                    complete?.invoke()
                }

                PrecutItem.BELOW -> {
                    // An emptied below slot keeps or takes the selection only when the upper slot
                    // is filled; otherwise the selection returns to the upper slot, so slots fill
                    // top first.
                    if (PreCutSelectorView.selectedImages[PrecutItem.UPPER] == null) {
                        chooseItem(PrecutItem.UPPER, selectPreCutListener, screenMode)
                    } else {
                        chooseItem(PrecutItem.BELOW, selectPreCutListener, screenMode)
                    }
                    binding.ivBelowItem.setImageDrawable(null)
                    binding.ivRemoveBelow.invisible()
                    PreCutSelectorView.selectedImages.remove(item)
                    complete?.invoke()
                }
            }
        }

        fun clearViewTempImageView(templateMode: PrecutItem) {
            // The first call also creates the temporary view, since it is lazy.
            imageViewItem.removeSelf()
        }

        /**
         * Fills the selected slot with a plain color. The color is not written to selectedImages,
         * so a slot filled this way still counts as empty for the map checks here and in
         * removeItem. Color.parseColor throws IllegalArgumentException for text it cannot parse.
         */
        fun updateSelectColor(color: String) {

            binding.precutMask.hideNoImageIndicatorCircle(selectedPrecutItem)
            val imageView = when (selectedPrecutItem) {
                PrecutItem.UPPER -> {
                    binding.ivRemoveUpper.visible()
                    binding.ivUpperItem
                }
                PrecutItem.BELOW -> {
                    binding.ivRemoveBelow.visible()
                    binding.ivBelowItem
                }
            }

            imageView.setBackgroundColor(Color.parseColor(color))

            // Advances like bindDataPrecutFromPath: after the upper slot, move to an empty below
            // slot; otherwise keep the current slot, which chooseItem ignores as a repeat.
            if(selectedPrecutItem == PrecutItem.UPPER) {
                if(PreCutSelectorView.selectedImages[PrecutItem.BELOW] == null) {
                    chooseItem(PrecutItem.BELOW, selectPreCutListener, screenMode)
                } else {
                    chooseItem(PrecutItem.UPPER, selectPreCutListener, screenMode)
                }
            } else {
                chooseItem(PrecutItem.BELOW, selectPreCutListener, screenMode)
            }
        }

        fun updateRemoveIcon(position: Int, selectPosition: Int) {
              // In this method only the item at selectPosition shows remove icons, and only for
              // slots that have a map entry; every other item hides both with gone.
              if(position == selectPosition) {
                  if(PreCutSelectorView.selectedImages.containsKey(PrecutItem.BELOW)) {
                      binding.ivRemoveBelow.visible()
                  }

                  if(PreCutSelectorView.selectedImages.containsKey(PrecutItem.UPPER)) {
                      binding.ivRemoveUpper.visible()
                  }
              } else {
                  binding.ivRemoveBelow.gone()
                  binding.ivRemoveUpper.gone()
              }

        }
        // Get how the image view is displayed
        private fun getScaleTypeImage(material : Material, isHeart: Boolean): ImageView.ScaleType {
            // Materials tagged PreCut Sticker fit inside the slot unless the template is a heart,
            // where they are cropped like photos.
            if (material.socialId == "PreCut Sticker") {
                if (isHeart) {
                    return ImageView.ScaleType.CENTER_CROP
                }
                return ImageView.ScaleType.FIT_CENTER
            }
            return ImageView.ScaleType.CENTER_CROP

        }
        // To load image from the path
        fun bindDataPrecutFromPath(lastMaterial : Material?, screenMode: Int? = 3, position: Int, selectPosition: Int) {

            // Kept for the chooseItem calls made later from removeItem and updateSelectColor.
            this.screenMode = screenMode
            // With a null material, only screenMode and the below slot's rotation change.
            if (lastMaterial != null) {
                binding.precutMask.hideNoImageIndicatorCircle(selectedPrecutItem)
            }

            val imageView = when (selectedPrecutItem) {
                PrecutItem.UPPER -> {
                    if(position == selectPosition && lastMaterial != null) {
                        binding.ivRemoveUpper.visible()
                    }

                    binding.ivUpperItem

                }
                PrecutItem.BELOW -> {
                    if(position == selectPosition && lastMaterial != null) {
                     binding.ivRemoveBelow.visible()
                    }
                    binding.ivBelowItem
                }
            }

            // The heart's below slot is drawn upside down, so its image is turned to match;
            // resetting to 0 matters because holders are recycled across templates.
            if (binding.precutMask.isHeart) {
                binding.ivBelowItem.rotation = 180.0f
            } else {
                binding.ivBelowItem.rotation = 0.0f
            }

            if (lastMaterial != null) {
                when(selectedPrecutItem) {
                    PrecutItem.UPPER -> {
                        imageView.scaleType =  getScaleTypeImage(lastMaterial,  binding.precutMask.isHeart)
                    }
                    PrecutItem.BELOW -> {
                        imageView.scaleType =  getScaleTypeImage(lastMaterial,  binding.precutMask.isHeart)
                    }
                }

                // Holders with the same selected slot write the same key and value, so the repeats
                // across items leave the map unchanged.
                PreCutSelectorView.selectedImages[selectedPrecutItem] = lastMaterial

                // A material with a colorSticker shows only that color. Any other material is
                // loaded as an image over a transparent background, since 0 is the fully
                // transparent color int.
                if (lastMaterial.colorSticker.isNullOrEmpty()) {
                    processImage(lastMaterial, imageView)
                    imageView.setBackgroundColor(0)
                } else {
                    lastMaterial.colorSticker?.let {
                        when(selectedPrecutItem) {
                            PrecutItem.UPPER -> {
                                binding.ivUpperItem.setImageDrawable(null)
                            }
                            PrecutItem.BELOW -> {
                                binding.ivBelowItem.setImageDrawable(null)
                            }
                        }

                        imageView.setBackgroundColor(Color.parseColor(it))

                    }
                }

                // Moves the selection on: a filled upper slot hands over to the below slot while
                // that slot is empty, so two picks in a row fill upper and then below. A filled
                // below slot stays selected, so a third pick replaces it.
                when(selectedPrecutItem) {
                    PrecutItem.UPPER -> {
                        if(PreCutSelectorView.selectedImages[PrecutItem.BELOW] == null) {
                            chooseItem(PrecutItem.BELOW, selectPreCutListener, screenMode)
                        } else {
                            chooseItem(PrecutItem.UPPER, selectPreCutListener, screenMode)
                        }
                    }
                    PrecutItem.BELOW -> {
                        chooseItem(PrecutItem.BELOW, selectPreCutListener, screenMode)
                    }
                }

            }
        }

        // To process image
        private fun processImage(material: Material, imageView: ImageView) {
            val requestBuilder = FileUtils.generatePathMaterial(material)
            loadImageIntoIvPhotoEditing(requestBuilder, imageView)
        }

        // To load image
        private fun loadImageIntoIvPhotoEditing(path: String?, imageView: ImageView) {
            // Glide is bound to the application rather than an activity. Decoding is sized to the
            // view's current width and height, and the memory cache is bypassed.
            var mGlideRequest: GlideRequest<Bitmap> = GlideApp.with(PhotoPrinterApplication.instance)
                    .asBitmap()
                    .load(path)
                    .placeholder(R.drawable.noimage)
                    .error(R.drawable.noimage)
                    .override(imageView.width, imageView.height)
                    .skipMemoryCache(true)

            if (!TextUtils.isEmpty(path)) { // key the cached image on the file's modification time
                // File.lastModified returns 0 for a file that does not exist, so all missing paths
                // share one key.
                mGlideRequest = mGlideRequest.signature(ObjectKey(File(path!!).lastModified()))
            }
            mGlideRequest.into(imageView)
        }

        /**
         * Runs when the holder is built, before any bind: wires the item click and the two remove
         * icons, places the icons and starts on the upper slot. The remove icons only report their
         * slot and clear nothing themselves.
         */
        init {
            binding.root.setOnClickListener { adapterPosition.checkNoPosition(clickItemCb) }
            binding.precutMask.selectedItem = PrecutItem.UPPER
            placeRemoveIcons()
            binding.ivRemoveUpper.setOnClickListener {
                onRemoveListener.invoke(PrecutItem.UPPER)
            }

            binding.ivRemoveBelow.setOnClickListener {
                onRemoveListener.invoke(PrecutItem.BELOW)
            }
            selectedPrecutItem = PrecutItem.UPPER

        }

        /**
         * Runs on every full bind, including after recycling, so the heart flag and the slot sizes
         * always follow the bound template.
         */
        fun bindData(precutInfo: PrecutInfo) {

            with(binding) {
                precutMask.isHeart = precutInfo.isHeart
                val precutItemContainer = precutTemplateContainer
                val ivUpper = ivUpperItem
                val ivBelow = ivBelowItem
                // This is the same dimension that placeRemoveIcons uses, which keeps the icons
                // aligned with the slots; it is 0 when no context is available.
                val preCutHeight = ContextUtils.context?.resources?.getDimension(R.dimen.collage_template_item_height) ?: 0.0f

                initPreCutItems(precutItemContainer, ivUpper, ivBelow, preCutHeight, precutMask.isHeart)
            }

        }
    }

    private fun getPathImageFromMaterial(material: Material?): String? {
        if(material != null) {
            return FileUtils.generatePathMaterial(material)
        }

        return null
    }

    override fun getItemCount(): Int = precutMaskTemplates.size

    /**
     * RecyclerView can merge several payloads into one bind, so each is handled in order; an empty
     * list means a full bind, which super routes to the two-argument overload.
     */
    override fun onBindViewHolder(holder: PrecutTemplateViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {

            for (payload in payloads) {
                holder.clearViewTempImageView(templateMode)
                when (payload) {
                    PAYLOAD_UPDATE_IMAGE_SELECT_LAYOUT -> {
                        holder.bindDataPrecutFromPath(lastMaterial, screenMode, position, selectPosition)
                    }
                    PAYLOAD_REMOVE_IMAGE -> {
                        holder.removeItem(itemRemove, removeImageSuccess)
                    }
                    PAYLOAD_UPDATE_COLOR_SELECT -> {
                        if(colorSelected != "") {
                            holder.updateSelectColor(colorSelected)
                        }
                    }
                    PAYLOAD_UPDATE_REMOVE_ICON -> {
                        holder.updateRemoveIcon(position, selectPosition)
                    }
                }
            }
            // Every holder that takes the payloads moves its selection the same way, so this is
            // the slot the items' next pick goes to.
            templateMode = holder.selectedPrecutItem
        }
    }

    /**
     * Replaces all templates; notifyDataSetChanged leads to full binds, which replay lastMaterial.
     */
    fun setData(elements: List<PrecutInfo>) {
        precutMaskTemplates.clear()
        precutMaskTemplates.addAll(elements)
        notifyDataSetChanged()
    }

    /**
     * Stores the pick and the selected position before notifying, because the payload bind reads
     * them from the adapter, not from the payload.
     */
    fun updateSelectImage(material: Material, selectPosition: Int) {
        this.selectPosition = selectPosition

        lastMaterial = material

        for (i in precutMaskTemplates.indices) {
            notifyItemChanged(i, PAYLOAD_UPDATE_IMAGE_SELECT_LAYOUT)
        }
    }

    fun updateSelectSticker(material: Material) {

    }

    /**
     * Every item rechecks its icons against the new position, so the previous selection loses its
     * icons.
     */
    fun updateRemoveIcon(position: Int) {
        this.selectPosition = position
        for (i in precutMaskTemplates.indices) {
            notifyItemChanged(i, PAYLOAD_UPDATE_REMOVE_ICON)
        }

    }
    fun updateSelectColor(color: String) {
          // Stored first so that the payload bind can read it.
          colorSelected = color
        for (i in precutMaskTemplates.indices) {
            notifyItemChanged(i, PAYLOAD_UPDATE_COLOR_SELECT)
        }
    }
    fun removeItem(item: PrecutItem) {

        // Stored first so that each holder's removeItem clears this slot.
        itemRemove = item
        for (i in precutMaskTemplates.indices) {
            notifyItemChanged(i, PAYLOAD_REMOVE_IMAGE)
        }
    }

    /**
     * Receives the adapter position that checkNoPosition passes on from the holder's click.
     */
    private fun onItemClick(position: Int) {
        onItemPrecutMaskSelected?.invoke(precutMaskTemplates[position], position)
    }

    /**
     * Holders get references to these methods, not to the properties, so a callback assigned after
     * the holders exist is still reached, and a null one is skipped.
     */
    private fun onImageSelectPreCutListener(material: Material?, isPreCutItemNull: Boolean?) {
        onImageSelectPreCutListener?.invoke(material, isPreCutItemNull)
    }
    private fun onRemoveListener(precutItem: PrecutItem) {
        onRemoveListener?.invoke(precutItem)
    }

    /**
     * Inflated without attaching, because RecyclerView attaches the item view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PrecutTemplateViewHolder =
            PrecutTemplateViewHolder(ItemPrecutTemplateSelectorBinding.inflate(LayoutInflater.from(parent.context), parent, false), this::onItemClick , this::onImageSelectPreCutListener, this::onRemoveListener)

    override fun onBindViewHolder(holder: PrecutTemplateViewHolder, position: Int) {
        // getOrNull turns a position beyond the list into a no-op.
        val precutInfo = precutMaskTemplates.getOrNull(position)
        precutInfo?.let {
            holder.bindData(it)
            // A full bind replays lastMaterial, so a recycled or newly created item shows the
            // latest pick. The replay writes into the holder's selected slot, and a new holder
            // starts on the upper one, so it first selects the slot the shared map holds the pick
            // in. A pick removed since is not replayed. The holder then takes the other items'
            // selection.
            val lastSlot = PrecutItem.values().lastOrNull { item -> lastMaterial != null && PreCutSelectorView.selectedImages[item] === lastMaterial }
            lastSlot?.let { item -> holder.chooseItem(item, this::onImageSelectPreCutListener, screenMode) }
            holder.bindDataPrecutFromPath(lastMaterial.takeIf { lastSlot != null }, screenMode, position, selectPosition)
            holder.chooseItem(templateMode, this::onImageSelectPreCutListener, screenMode)
        }
    }
}
