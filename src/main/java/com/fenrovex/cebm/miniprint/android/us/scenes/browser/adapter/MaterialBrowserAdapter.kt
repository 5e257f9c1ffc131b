/*
 * Shows a paged grid of Material thumbnails and marks which ones the user has picked, with the
 * look depending on the current mode. A full bind draws each cell from getItem, the selected
 * socialIds in selectedList and the mode. The update* methods store the material they are given in
 * materialAdapter and call notifyItemChanged with a payload string. The payload overload of
 * onBindViewHolder then changes only the badge, border or check icon of that cell. The pre-cut
 * sticker entry has its own layout and state, and the code that drives it expects it at position
 * 0.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.browser.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.signature.ObjectKey
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.PhotoViewBinding
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.GlideApp
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.SocialPhotoManager
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material
import com.fenrovex.cebm.miniprint.android.us.scenes.browser.view.ModeZoom
import com.fenrovex.cebm.miniprint.android.us.scenes.common.AutoSizeLabelView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.SquareRelativeLayout
import com.fenrovex.cebm.miniprint.android.us.utils.CanonLocationHelper
import com.fenrovex.cebm.miniprint.android.us.utils.SafetyClickListener
import com.fenrovex.cebm.miniprint.android.us.utils.invisible
import com.fenrovex.cebm.miniprint.android.us.utils.isVisible
import com.fenrovex.cebm.miniprint.android.us.utils.paddingVertical
import com.fenrovex.cebm.miniprint.android.us.utils.visible

/**
 * mode holds one of the companion constants and drives which indicators appear. selectedList holds
 * socialIds, and a repeated id raises that item's count badge. Both are public vars, so a caller
 * that reassigns them must also notify the adapter before cells change.
 */
class MaterialBrowserAdapter(
    var mode: Int,
    var selectedList: List<String>,
    private val onItemClick: (material: Material, position: Int) -> Unit,
    private val onRemoveItemClick: (material: Material) -> Unit,
    private val safetyClickListener: SafetyClickListener,
    comparator: DiffUtil.ItemCallback<Material> = MATERIAL_COMPARATOR,
    val modeZoom: ModeZoom? = ModeZoom.ZOOM_OUT
) : PagedListAdapter<Material, MaterialBrowserAdapter.ViewHolder>(
    comparator
) {

    private var currentMaterialListSize = 0
    private val context = PhotoPrinterApplication.instance
    private val locationHelper = CanonLocationHelper.getInstances(context)
    private var isSelectPreCutSticker = false
    private var isReplaceScreen = false
    /**
     * When true, bound items in MODE_PRECUT, REPLACE_IMAGE and MODE_WHAT_NEW_FRAME get no border
     * even if selected. It is set only through updateExistPreCutSticker and has no effect until
     * cells are rebound.
     */
    private var isCurrentStickerNull = false
    /**
     * Payload branches read this material rather than getItem(position), so each update* call must
     * set it before notifying, or the payload will test the previous material.
     */
    private var materialAdapter: Material? = null
    /**
     * Gates only the pre-cut sticker entry's click; thumbnail cells ignore it.
     */
    private var enableClick = true

    class ViewHolder(val binding: PhotoViewBinding) : RecyclerView.ViewHolder(binding.root) {
        var view: SquareRelativeLayout = binding.root
        val imageView: ImageView = binding.photoImageView
        val numSelected: AutoSizeLabelView = binding.photoNumSelected
        val removeImage: ImageView = binding.photoRemoveImage
        val borderImage: ImageView = binding.photoBorderImage
        val textCustomSticker: AutoSizeLabelView = binding.preCutStickerTitle
        val selectImage: ImageView = binding.ivSelectImage

        /**
         * Shows the count with a gray glow when it is above zero, and hides the label with GONE
         * when it is zero or negative, so it takes no space.
         */
        fun setNumberLocation(numberSelected: Int) {
            if (numberSelected > 0) {
                binding.photoNumSelected.apply {
                    setAutoResizeText(numberSelected.toString())
                    setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                    setShadowLayer(5F, 0F, 0F, Color.GRAY)
                    visibility = View.VISIBLE
                }
            } else {
                binding.photoNumSelected.visibility = View.GONE
            }
        }

        /**
         * Used by PAYLOAD_CHANGE_COLUMNS so the badge text refits after the cell size changes
         * without reloading the image.
         */
        fun autoResizeText() {
            numSelected.refreshAutoResizeText()
        }
    }

    companion object {
        const val MODE_NORMAL = 0x00
        const val MODE_COLLAGE = 0x02
        const val ADD_IMAGE = 0x08
        const val MODE_PRECUT = 0x04
        const val MODE_LAYOUT_PREVIEW = 0x06
        const val MODE_WHAT_NEW_FRAME = 0x05
        const val MULTI_SELECT = 12
        const val REPLACE_IMAGE = 0x09

        /**
         * Items match by socialId alone; contents match on five fields. A change only to
         * thumbnail, url or createdTime therefore does not rebind a cell that is already shown.
         */
        val MATERIAL_COMPARATOR = object : DiffUtil.ItemCallback<Material>() {
            override fun areContentsTheSame(oldItem: Material, newItem: Material): Boolean =
                oldItem.socialType == newItem.socialType &&
                        oldItem.fileType == newItem.fileType &&
                        oldItem.socialId == newItem.socialId &&
                        oldItem.parentId == newItem.parentId &&
                        oldItem.name == newItem.name

            override fun areItemsTheSame(oldItem: Material, newItem: Material): Boolean =
                oldItem.socialId == newItem.socialId

        }
        /**
         * Public so callers can send it; the other payloads are sent only through this adapter's
         * own update methods.
         */
        const val PAYLOAD_CHANGE_COLUMNS = "PAYLOAD_CHANGE_COLUMNS"
        private const val PAYLOAD_UPDATE_SELECT_IMAGE = "PAYLOAD_UPDATE_SELECT_IMAGE"
        private const val PAYLOAD_UPDATE_SELECT_IMAGE_PRECUT = "PAYLOAD_UPDATE_SELECT_IMAGE_PRECUT"
        private const val PAYLOAD_UPDATE_REMOVE_IMAGE_PRECUT = "PAYLOAD_UPDATE_REMOVE_IMAGE_PRECUT"
        private const val PAYLOAD_UPDATE_STATE_SELECT_IMAGE_PRECUT =
            "PAYLOAD_UPDATE_STATE_SELECT_IMAGE_PRECUT"
        private const val PAYLOAD_UPDATE_SELECT_MULTI_IMAGE = "PAYLOAD_UPDATE_SELECT_MULTI_IMAGE"
        private const val PAYLOAD_UPDATE_MODE_MULTI_SELECT_IMAGE =
            "PAYLOAD_UPDATE_MODE_MULTI_SELECT_IMAGE"
        private const val PAYLOAD_UPDATE_REMOVE_MULTI_IMAGE = "PAYLOAD_UPDATE_REMOVE_MULTI_IMAGE"
        private const val PAYLOAD_UPDATE_OUT_MODE_MULTI_SELECT_IMAGE =
            "PAYLOAD_UPDATE_OUT_MODE_MULTI_SELECT_IMAGE"
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemBinding = PhotoViewBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(itemBinding)
    }

    /**
     * RecyclerView may merge several notifyItemChanged payloads into one call, so each is applied
     * in list order. An empty list means a plain notify and falls back to the full bind.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: List<Any>) {
        if (payloads.isEmpty())
            onBindViewHolder(holder, position)
        else {
            payloads.forEach { payload ->
                when (payload) {
                    PAYLOAD_CHANGE_COLUMNS -> {
                        holder.autoResizeText()
                    }
                    PAYLOAD_UPDATE_SELECT_IMAGE -> {
                        // In replace and what-new modes a selected item shows a border only if it
                        // has a thumbnail (Google Photo) or a url. Other modes show the count
                        // instead, e.g. selectedList ["a","b","a"] gives the item with id "a" a
                        // badge of 2.
                        if (mode == REPLACE_IMAGE || mode == MODE_WHAT_NEW_FRAME)
                            holder.borderImage.visibility = if (selectedList.contains(materialAdapter?.socialId)) {
                                if (materialAdapter?.socialType == SocialPhotoManager.Type.GOOGLE_PHOTO.number)
                                    if (materialAdapter?.thumbnail == null) View.GONE else View.VISIBLE
                                else if (materialAdapter?.url == null) View.GONE else View.VISIBLE
                            } else {
                                View.GONE
                            }
                        else {
                            // The count uses the item at this position, but the remove icon below
                            // tests materialAdapter, which update callers set to the same
                            // material.
                            val number = selectedList.count {
                                it == getCurrentList()?.get(position)?.socialId
                            }
                            holder.setNumberLocation(number)
                        }
                        // The remove icon appears only for a selected item in MODE_COLLAGE or
                        // ADD_IMAGE.
                        holder.removeImage.visibility = if (selectedList.contains(materialAdapter?.socialId) && (mode == MODE_COLLAGE || mode == ADD_IMAGE)) View.VISIBLE else View.GONE
                    }
                    PAYLOAD_UPDATE_SELECT_IMAGE_PRECUT -> {
                        holder.borderImage.visibility = if (selectedList.contains(materialAdapter?.socialId)) {
                            if (materialAdapter?.socialType == SocialPhotoManager.Type.GOOGLE_PHOTO.number)
                                if (materialAdapter?.thumbnail == null) View.GONE else View.VISIBLE
                            else if (materialAdapter?.url == null) View.GONE else View.VISIBLE
                        } else {
                            View.GONE
                        }
                    }
                    // Both branches give GONE, so this payload always hides the border.
                    PAYLOAD_UPDATE_REMOVE_IMAGE_PRECUT -> {
                        holder.borderImage.visibility =
                            if (selectedList.contains(materialAdapter?.socialId)) View.GONE else View.GONE
                    }
                    PAYLOAD_UPDATE_STATE_SELECT_IMAGE_PRECUT -> {
                        // The literal "PreCut Sticker" in selectedList marks the sticker entry as
                        // chosen. Then it is highlighted if the flag is set or its border is
                        // showing; otherwise the replace-screen flag decides.
                        holder.imageView.isSelected = if (selectedList.contains("PreCut Sticker")) {
                            isSelectPreCutSticker || holder.borderImage.isVisible()
                        } else {
                            isReplaceScreen
                        }
                        // Title highlight follows the image so both share one selected state for
                        // selector drawables.
                        holder.textCustomSticker.isSelected = holder.imageView.isSelected
                    }
                    PAYLOAD_UPDATE_SELECT_MULTI_IMAGE -> {
                        if (selectedList.contains(materialAdapter?.socialId)) {
                            holder.selectImage.setImageResource(R.drawable.icon_common_selected)
                        } else {
                            holder.selectImage.setImageResource(R.drawable.icon_common_unselected)
                        }
                    }
                    // Entering multi-select only reveals the check icon; its drawable keeps
                    // whatever the last bind set.
                    PAYLOAD_UPDATE_MODE_MULTI_SELECT_IMAGE -> {
                        holder.selectImage.visibility = View.VISIBLE
                    }
                    // Leaving multi-select resets the icon to unselected before hiding it, so a
                    // later entry starts clean.
                    PAYLOAD_UPDATE_OUT_MODE_MULTI_SELECT_IMAGE -> {
                        holder.selectImage.setImageResource(R.drawable.icon_common_unselected)
                        holder.selectImage.visibility = View.GONE
                    }
                }
            }

        }
    }
    private fun getTranslatedString(stringId: Int): String = locationHelper.getLocalizedString(stringId)
    /**
     * Full bind. It branches on fileType; folder entries throw, and any other type than the
     * sticker loads a thumbnail.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position) ?: return
        when (item.fileType) {
            // 1: folder
            Material.FILE_TYPE_FOLDER -> {
                // Folders must never reach this adapter's list; a folder here ends the bind with
                // an exception.
                throw IllegalStateException("FILE_TYPE_FOLDER not expected")
            }
            // 7: pre-cut sticker entry
            Material.FILE_TYPE_PRECUT_STICKER -> {
                // Posted so the cell has been laid out and has a real height. With a height of 300
                // the image gets 90 px bottom padding, the title gets padding 75/180/75, text size
                // 10.5 and max size 31.
                holder.itemView.post {
                    val parentHeight = holder.itemView.height
                    holder.imageView.invisible()
                    holder.imageView.paddingVertical(0, (0.3 * parentHeight).toInt())
                    holder.imageView.setImageResource(R.drawable.selected_icon_album_precut_sticker)
                    holder.imageView.scaleType = ImageView.ScaleType.FIT_CENTER
                    holder.imageView.apply {
                        scaleX = 0.6f; scaleY = 0.6f
                    }
                    // The image stays invisible for 300 ms after its padding and scale change,
                    // then appears.
                    holder.imageView.postDelayed({
                        holder.imageView.visible()
                    }, 300)
                    holder.textCustomSticker.setPadding((0.25 * parentHeight).toInt(), (0.6 * parentHeight).toInt(), (0.25 * parentHeight).toInt(), 0)
                    holder.textCustomSticker.text = getTranslatedString(R.string.preCutScreenStickerButton).trim()
                    holder.textCustomSticker.setTextSize((0.035 * parentHeight).toFloat())
                    holder.textCustomSticker.setMaxAutoTextSize((0.035 * parentHeight * 3).toInt())
                }
                holder.view.tag = item
                // Unlike thumbnail cells, the sticker entry is clickable at once, but only while
                // enableClick is true.
                safetyClickListener.setViewClickListener(holder.view) {
                    if (enableClick) {
                        onItemClick(item, position)
                    }
                }
                // The border needs the "PreCut Sticker" marker and a thumbnail or url on
                // materialAdapter. At position 0 it also needs isSelectPreCutSticker, so the
                // sticker entry stays plain until selected.
                holder.borderImage.visibility = if (selectedList.contains("PreCut Sticker")) {
                    if (materialAdapter?.socialType == SocialPhotoManager.Type.GOOGLE_PHOTO.number)
                        if (materialAdapter?.thumbnail == null) {
                            View.GONE
                        } else {
                            if (position == 0 && !isSelectPreCutSticker) View.GONE else View.VISIBLE
                        }
                    else if (materialAdapter?.url == null) {
                        View.GONE
                    } else {
                        if (position == 0 && !isSelectPreCutSticker) View.GONE else View.VISIBLE
                    }
                } else {
                    View.GONE
                }
                safetyClickListener.setViewClickListener(holder.removeImage) {
                    onRemoveItemClick(item)
                }
                holder.imageView.isSelected = isSelectPreCutSticker
                holder.textCustomSticker.isSelected = isSelectPreCutSticker
                // Returns early so the sticker entry skips the Glide load and thumbnail indicators
                // below.
                return
            }
            else -> {
                currentList?.let {
                    if (it.size != currentMaterialListSize) {
                        currentMaterialListSize = it.size
                    }
                }

                // Counts repeats, so the same id chosen twice shows 2.
                val number = selectedList.count { it == item.socialId }

                holder.selectImage.visibility = if (mode == MULTI_SELECT) View.VISIBLE else View.GONE
                if (selectedList.contains(item.socialId)) {
                    holder.selectImage.setImageResource(R.drawable.icon_common_selected)
                } else {
                    holder.selectImage.setImageResource(R.drawable.icon_common_unselected)
                }


                // An unselected item hides both the remove icon and the border whatever the mode.
                if (number == 0) {
                    holder.removeImage.visibility = View.GONE
                    holder.borderImage.visibility =  View.GONE
                } else {
                    holder.removeImage.visibility = if ((mode == MODE_COLLAGE || mode == ADD_IMAGE)) View.VISIBLE else View.GONE
                    holder.borderImage.visibility = if (mode == MODE_PRECUT || mode == REPLACE_IMAGE || mode == MODE_WHAT_NEW_FRAME) {
                        if (isCurrentStickerNull) {
                            View.GONE
                        } else {
                            View.VISIBLE
                        }
                    } else {
                        View.GONE
                    }
                }
                holder.setNumberLocation(number)

                // Runs after setNumberLocation, so the badge shows only in collage and add-image
                // modes even when the count is positive.
                if (mode != MODE_COLLAGE && mode != ADD_IMAGE) {
                    holder.numSelected.visibility = View.GONE
                }
                safetyClickListener.setViewClickListener(holder.removeImage) {
                    onRemoveItemClick(item)
                }
                holder.imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                // Keying the cache on createdTime makes Glide load again when an item's
                // createdTime changes, even if its thumbnail value stays the same.
                val requestBuilder = GlideApp
                    .with(holder.itemView)
                    .load(item.thumbnail)
                    .placeholder(R.color.browsing_place_holder_color)
                    .signature(ObjectKey(item.createdTime.toString()))
                    .centerCrop()
                // Clears the click a recycled holder kept from its previous item, so taps do
                // nothing until this item's thumbnail is ready.
                holder.view.setOnClickListener(null)
                val glide = requestBuilder.listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Returning false lets Glide handle the failure itself; the cell then
                        // stays without a click listener.
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Item becomes clickable only once its thumbnail has loaded
                        holder.view.tag = item
                        safetyClickListener.setViewClickListener(holder.view) {
                            // The position is captured at bind time; if items move without a
                            // rebind, the callback gets that earlier index.
                            onItemClick(item, position)
                        }
                        // Returning false lets Glide still put the drawable into the ImageView.
                        return false
                    }
                })
                glide.into(holder.imageView)
            }
        }
    }

    /**
     * Returns 7 for the sticker entry and 2 otherwise, including null placeholders.
     * onCreateViewHolder ignores the type, so both use the same layout and differ only in pool
     * reuse.
     */
    override fun getItemViewType(position: Int): Int = getItem(position)?.fileType?.let {
        when (it) {
            Material.FILE_TYPE_FOLDER -> throw IllegalStateException("FILE_TYPE_FOLDER not expected")
            Material.FILE_TYPE_PRECUT_STICKER -> 7
            else -> 2
        }
    } ?: 2


    /**
     * Finds the cell by socialId. The fallback to 0 applies only when there is no current list.
     */
    fun updateSelectImageCollage(materialSelect: Material) {
        materialAdapter = materialSelect
        notifyItemChanged(getCurrentList()?.indexOfFirst {
            materialSelect.socialId == it.socialId
        } ?: 0, PAYLOAD_UPDATE_SELECT_IMAGE)
    }

    fun updateSelectMultiImage(materialSelect: Material) {
        materialAdapter = materialSelect
        notifyItemChanged(getCurrentList()?.indexOfFirst {
            materialSelect.socialId == it.socialId
        } ?: 0, PAYLOAD_UPDATE_SELECT_MULTI_IMAGE)
    }

    /**
     * Sends a resize payload to every loaded index. The plain notify on position 0 then rebinds
     * the first cell fully, which re-runs the sticker entry's size-based layout.
     */
    fun updateLayoutWhenChangeColumns() {
        getCurrentList()?.also { list ->
            for (i in list.indices)
                notifyItemChanged(i, PAYLOAD_CHANGE_COLUMNS)
        }
        notifyItemChanged(0)
    }
    /**
     * Redraws the border of the matching cell with the pre-cut rule, which applies in any mode.
     */
    fun updateSelectImagePreCutSticker(materialSelect: Material) {
        materialAdapter = materialSelect
        notifyItemChanged(getCurrentList()?.indexOfFirst {
            materialSelect.socialId == it.socialId
        } ?: 0, PAYLOAD_UPDATE_SELECT_IMAGE_PRECUT)
    }

    /**
     * Stores the removed material and notifies its cell; the payload hides that border.
     */
    fun updateRemoveImagePreCutSticker(materialRemove: Material) {
        materialAdapter = materialRemove
        notifyItemChanged(getCurrentList()?.indexOfFirst {
            materialRemove.socialId == it.socialId
        } ?: 0, PAYLOAD_UPDATE_REMOVE_IMAGE_PRECUT)
    }

    /**
     * Only position 0 is notified, as that is where the sticker entry is expected.
     */
    fun updateStateSelectImagePreCutSticker(selectPreCutSticker: Boolean, isCollageReplace: Boolean = false) {
        isSelectPreCutSticker = selectPreCutSticker
        isReplaceScreen = isCollageReplace
        notifyItemChanged(0, PAYLOAD_UPDATE_STATE_SELECT_IMAGE_PRECUT)
    }

    /**
     * Stores the flag only; it takes effect on the next full bind of each cell.
     */
    fun updateExistPreCutSticker(isExistSticker: Boolean) {
        isCurrentStickerNull = isExistSticker
    }

    fun enableItemClick(enable: Boolean) {
        enableClick = enable
    }

    /**
     * Changes mode first, so later full binds agree with what the payload shows. It then notifies
     * every loaded index, including placeholders, with the enter or leave payload.
     */
    fun updateModeMultiSelectImage(isMulti: Boolean) {
        val payload: String
        if (isMulti) {
            this.mode = MULTI_SELECT
            payload = PAYLOAD_UPDATE_MODE_MULTI_SELECT_IMAGE
        } else {
            this.mode = MODE_NORMAL
            payload = PAYLOAD_UPDATE_OUT_MODE_MULTI_SELECT_IMAGE
        }
        getCurrentList()?.also { list ->
            for (i in list.indices)
                notifyItemChanged(i, payload)
        }
    }

    /**
     * Warms Glide's cache for a thumbnail ahead of display; a position outside the loaded list
     * does nothing through getOrNull.
     */
    fun preloadImageAt(position: Int, context: Context) {
        getCurrentList()?.getOrNull(position)?.let { material ->
            GlideApp.with(context).load(material.thumbnail).preload()
        }
    }
}
