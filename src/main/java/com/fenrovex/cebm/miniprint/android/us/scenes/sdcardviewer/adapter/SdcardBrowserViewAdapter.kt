/*
 * Shows SD card items as a grid of thumbnails, tracks which items are selected for printing or
 * deleting, and reports which items are on screen through the StackDownload visibility check.
 * setData fills listMedia. Each holder sends clicks back to adapter methods, and enableClick can
 * block all of them. Thumbnails load through Glide. Payload notifications refresh only the
 * selection, the thumbnail or the text size, so the whole row is not rebound. Attach and detach
 * add and remove each holder's ItemKey in itemKeys, and isVisible compares an item's full path
 * against those keys.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.sdcardviewer.adapter

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.signature.ObjectKey
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.PhotoViewSdcardBinding
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.GlideApp
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.SDCardItem
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.tasks.StackDownload
import com.fenrovex.cebm.miniprint.android.us.scenes.browser.view.ModeZoom
import com.fenrovex.cebm.miniprint.android.us.scenes.sdcardviewer.view.SdcardView
import com.fenrovex.cebm.miniprint.android.us.utils.SafetyClickListener
import com.fenrovex.cebm.miniprint.android.us.utils.checkNoPosition
import com.fenrovex.cebm.miniprint.android.us.utils.getContext
import java.io.File

class SdcardBrowserViewAdapter(
    private val safetyClickListener: SafetyClickListener,
    val modeZoom: ModeZoom? = ModeZoom.ZOOM_OUT
) : RecyclerView.Adapter<SdcardBrowserViewAdapter.SdCardViewHolder>(),
    StackDownload.IVisibleCheck {
    private lateinit var binding: PhotoViewSdcardBinding
    var onItemClick: ((Material) -> Unit)? = null
    var onItemRemove: ((Material) -> Unit)? = null
    var onItemLongPress: ((Material) -> Unit)? = null
    var onBindViewHolderListener: ((position: Int, item: Material) -> Unit)? = null

    /**
     * Backing list: every adapter position indexes into it.
     */
    private val listMedia = ArrayList<Material>()
    /**
     * Can hold the same material more than once; showViewSelected counts matches, so a material
     * added twice shows the badge "2" in print mode.
     */
    private val listMediaSelected = ArrayList<Material>()
    private var modeSelectedImage = SdcardView.ModeSelectedImage.PRINT_SELECTED_IMAGE
    /**
     * Keys of attached holders whose item is a non-folder SDCardItem; each key holds that item's
     * full path.
     */
    private val itemKeys = ArrayList<StackDownload.ItemKey>()

    /**
     * Gates item click, long press and remove together.
     */
    private var enableClick = true

    companion object {
        private const val PAYLOAD_UPDATE_SELECT_PRINT_IMAGE = "PAYLOAD_UPDATE_SELECT_PRINT_IMAGE"
        private const val PAYLOAD_UPDATE_SELECT_DELETE_IMAGE = "PAYLOAD_UPDATE_SELECT_DELETE_IMAGE"
        private const val PAYLOAD_UPDATE_THUMB_IMAGE = "PAYLOAD_UPDATE_THUMB_IMAGE"
    }

    override fun getItemCount(): Int {
        return listMedia.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SdCardViewHolder {
        return SdCardViewHolder(
            PhotoViewSdcardBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            ),
            safetyClickListener,
            { onClick(it) },
            { onLongPress(it) },
            { onRemoveMaterial(it) }
        )
    }

    override fun onBindViewHolder(holder: SdCardViewHolder, position: Int) {
        val material = listMedia[position]
        holder.bindData(material)
        holder.showViewSelected(material, listMediaSelected, modeSelectedImage)
    }

    /**
     * An empty payload list means a full bind. Otherwise each payload runs only its own partial
     * update, and unknown payloads are ignored. The "PAYLOAD_CHANGE_COLUMNS" literal must match
     * the one sent by updateLayoutWhenChangeColumns.
     */
    override fun onBindViewHolder(holder: SdCardViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
            return
        }
        payloads.forEach {
            when (it) {
                PAYLOAD_UPDATE_SELECT_PRINT_IMAGE, PAYLOAD_UPDATE_SELECT_DELETE_IMAGE -> {
                    holder.showViewSelected(listMedia[position], listMediaSelected, modeSelectedImage)
                }
                PAYLOAD_UPDATE_THUMB_IMAGE -> {
                    holder.bindData(listMedia[position])
                }
                "PAYLOAD_CHANGE_COLUMNS" -> {
                    holder.autoResizeText()
                }
            }
        }
    }

    /**
     * Called by the holder with its adapter position, after that position has passed through
     * checkNoPosition.
     */
    fun onClick(position: Int) {
        if (!enableClick) return
        onItemClick?.invoke(listMedia[position])
    }

    private fun onLongPress(material: Material) {
        if (!enableClick) return
        onItemLongPress?.invoke(material)
    }

    private fun onRemoveMaterial(position: Int) {
        if (!enableClick) return
        onItemRemove?.invoke(listMedia[position])
    }

    /**
     * Notifies each row with the column payload, so only the badge text is resized and no
     * thumbnail is reloaded.
     */
    fun updateLayoutWhenChangeColumns() {
        listMedia.forEachIndexed { index, _ ->
            notifyItemChanged(index, "PAYLOAD_CHANGE_COLUMNS")
        }
    }

    /**
     * If the adapter position is -1 or out of range, getOrNull returns null and nothing is
     * tracked. Folders and items that are not SDCardItem are never added to itemKeys. The listener
     * fires here, on attach, not in onBindViewHolder.
     */
    override fun onViewAttachedToWindow(holder: SdCardViewHolder) {
        super.onViewAttachedToWindow(holder)
        val itemKey = holder.itemKey
        val position = holder.adapterPosition
        val item = listMedia.getOrNull(position) ?: return
        if (item.fileType != Material.FILE_TYPE_FOLDER && item is SDCardItem) {
            itemKey.key = item.getFullPath()
            itemKeys.add(itemKey)
            onBindViewHolderListener?.invoke(position, item)
        }
    }

    /**
     * Dropping the key makes isVisible return false for this holder's path once it leaves the
     * window.
     */
    override fun onViewDetachedFromWindow(holder: SdCardViewHolder) {
        super.onViewDetachedFromWindow(holder)
        val itemKey = holder.itemKey
        itemKeys.remove(itemKey)
    }

    /**
     * Keys are cleared with the list, so paths from the previous data cannot match in isVisible.
     */
    fun setData(listMaterial: ArrayList<Material>) {
        itemKeys.clear()
        listMedia.clear()
        listMedia.addAll(listMaterial)
        notifyDataSetChanged()
    }

    /**
     * Copies only the thumbnail into the stored SDCardItem. A position outside the list skips the
     * copy but is still notified. There is no payload, so the row is fully rebound.
     */
    fun updateThumb(positionSuccess: Int, sDCardItem: SDCardItem) {
        listMedia.getOrNull(positionSuccess)?.let {
            if (it is SDCardItem) {
                it.thumbnail = sDCardItem.thumbnail
            }
        }
        notifyItemChanged(positionSuccess)
    }

    /**
     * indexOf is -1 when the material is not in listMedia. Both selection payloads do the same
     * refresh.
     */
    fun selectedMaterial(material: Material) {
        listMediaSelected.add(material)
        notifyItemChanged(listMedia.indexOf(material), PAYLOAD_UPDATE_SELECT_DELETE_IMAGE)
    }

    /**
     * If the material is not in the selected list, the most recently added entry is removed
     * instead. On an empty list, removeLastOrNull does nothing.
     */
    fun unSelectedMaterial(material: Material) {
        if (!listMediaSelected.remove(material)) {
            listMediaSelected.removeLastOrNull()
        }
        notifyItemChanged(listMedia.indexOf(material), PAYLOAD_UPDATE_SELECT_DELETE_IMAGE)
    }

    /**
     * Switching mode drops all selections and rebinds every row.
     */
    fun setModeSelectedImage(modeSelectedImage: SdcardView.ModeSelectedImage) {
        this.modeSelectedImage = modeSelectedImage
        listMediaSelected.clear()
        notifyDataSetChanged()
    }

    /**
     * Does not notify, so rows keep showing the old selection until something refreshes them.
     */
    fun clearListSelected() {
        listMediaSelected.clear()
    }

    fun updateThumbImage(material: Material) {
        notifyItemChanged(listMedia.indexOf(material), PAYLOAD_UPDATE_THUMB_IMAGE)
    }

    class SdCardViewHolder(
        private val binding: PhotoViewSdcardBinding,
        safetyClickListener: SafetyClickListener,
        private val onItemClick: (Int) -> Unit,
        private val onItemLongPress: ((Material) -> Unit)?,
        private val onItemRemove: (Int) -> Unit
    ) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * One key per holder, reused across binds; onViewAttachedToWindow overwrites its key.
         */
        val itemKey = StackDownload.ItemKey()

        init {
            safetyClickListener.setViewClickListener(itemView) { adapterPosition.checkNoPosition(onItemClick) }
            safetyClickListener.setViewClickListener(binding.photoRemoveImage) {
                adapterPosition.checkNoPosition(onItemRemove)
            }
        }

        fun bindData(material: Material) {
            // Tag and long press are reset first, so a long press only works after this material's
            // thumbnail has loaded.
            itemView.setTag(null)
            itemView.setOnLongClickListener(null)
            // The memory cache is skipped. A non-empty thumbnail path gets the file's lastModified
            // as its signature, so a file rewritten on disk does not reuse the old cached image. A
            // null or empty path gets no signature.
            GlideApp.with(getContext())
                .load(material.thumbnail)
                .placeholder(R.color.browsing_place_holder_color)
                .skipMemoryCache(true)
                .centerCrop()
                .let {
                    return@let if (material.thumbnail.isNullOrEmpty()) {
                        it
                    } else {
                        val file = File(material.thumbnail!!)
                        it.signature(ObjectKey(file.lastModified()))
                    }
                }
                .listener(
                    object : RequestListener<Drawable> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>,
                            isFirstResource: Boolean
                        ): Boolean {
                            // Returning false lets Glide handle the failure as usual.
                            return false
                        }

                        override fun onResourceReady(
                            resource: Drawable,
                            model: Any,
                            target: Target<Drawable>?,
                            dataSource: DataSource,
                            isFirstResource: Boolean
                        ): Boolean {
                            // The tag and long-press handler are set only once this material's
                            // image is ready.
                            itemView.setTag(material)
                            itemView.setOnLongClickListener {
                                onItemLongPress?.invoke(material)
                                true
                            }
                            // Returning false lets Glide put the drawable into photoImageView.
                            return false
                        }
                    }
                ).into(binding.photoImageView)
        }

        fun showViewSelected(
            material: Material,
            selectedList: ArrayList<Material>,
            modeSelectedImage: SdcardView.ModeSelectedImage
        ) {
            // Matches by thumbnail path, not by identity, so different objects with the same path
            // count together.
            val numberSelected = selectedList.count { it.thumbnail == material.thumbnail }
            if (numberSelected == 0) {
                binding.photoCheckbox.isChecked = false
                binding.photoRemoveImage.visibility = View.GONE
            } else {
                binding.photoCheckbox.isChecked = true
                binding.photoRemoveImage.visibility =
                    if (modeSelectedImage == SdcardView.ModeSelectedImage.PRINT_SELECTED_IMAGE) View.VISIBLE else View.GONE
            }
            // The checkbox shows only in delete mode. The remove button shows only for a selected
            // item in print mode.
            binding.photoCheckbox.visibility =
                if (modeSelectedImage != SdcardView.ModeSelectedImage.DELETE_SELECTED_IMAGE) View.GONE else View.VISIBLE

            setNumberSelected(numberSelected, modeSelectedImage)
        }

        /**
         * In print mode a count of 3 shows "3" with a gray shadow. A count of 0, or delete mode,
         * hides the badge.
         */
        private fun setNumberSelected(number: Int, modeSelectedImage: SdcardView.ModeSelectedImage) {
            if (number > 0 && modeSelectedImage == SdcardView.ModeSelectedImage.PRINT_SELECTED_IMAGE) {
                binding.photoNumSelected.apply {
                    text = number.toString()
                    setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                    setShadowLayer(5f, 0f, 0f, Color.GRAY)
                    visibility = View.VISIBLE
                }
            } else {
                binding.photoNumSelected.visibility = View.GONE
            }
        }

        fun autoResizeText() {
            binding.photoNumSelected.refreshAutoResizeText()
        }
    }

    fun enableItemClick(enable: Boolean) {
        enableClick = enable
    }

    /**
     * Linear scan over attached keys comparing full paths. A null item or no attached keys gives
     * false.
     */
    override fun isVisible(item: SDCardItem?): Boolean {
        item ?: return false
        if (itemKeys.isEmpty()) return false
        itemKeys.forEach { if (it.key == item.getFullPath()) return true }
        return false
    }
}
