/*
 * Shows the print-history images in a grid and tracks which ones the user picks, either as print
 * copies in select mode or as items to remove in delete mode. A tap reaches
 * setOnItemClickListener, which updates two selection lists and then calls notifyItemChanged with
 * the current mode as payload. The payload makes the holder redraw only its checkbox, minus button
 * and count badge, without reloading the image. Each change to the selection reports the mode and
 * the number of copies to listenSelectedImageChanged. In select mode, isAddToList checks each
 * addition against the print queue in DatabaseManager.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.ItemPrintHistoryBinding
import com.fenrovex.cebm.miniprint.android.us.dataholder.DatabaseManager
import com.fenrovex.cebm.miniprint.android.us.dataholder.model.PrintingImageEntity
import com.fenrovex.cebm.miniprint.android.us.utils.checkNoPosition
import com.fenrovex.cebm.miniprint.android.us.utils.gone
import com.fenrovex.cebm.miniprint.android.us.utils.visible

class PrintHistoryAdapter(private val context: Context) : RecyclerView.Adapter<PrintHistoryAdapter.HistoryHolderItem>() {
    companion object {
        /**
         * Cap on the copies of one image: the copies selected here plus those counted for its path
         * in the database must stay below this.
         */
        const val MAX_NUMBER_OF_PRINTING_IMAGE = 5
        /**
         * Cap on the total count from getNumberPrinterImage plus the distinct new images picked
         * here.
         */
        const val MAX_NUMBER_OF_IMAGE = 20
        const val ACTION_UPDATE_ITEM_SELECT = "ACTION_UPDATE_ITEM_SELECT"
        const val ACTION_UPDATE_ITEM_DELETE = "ACTION_UPDATE_ITEM_DELETE"
    }

    var listenSelectedImageChanged: ((mode: String, size: Int) -> Unit)? = null
    private var onImageItemLongClick: ((position: Int)->Unit)? = null
    private val mDatabaseManager = DatabaseManager.getInstance()
    private var historyImages: List<PrintingImageEntity> = ArrayList()
    /**
     * Holds one entry per selected copy, so the same image can appear several times; its size is
     * what the listener receives.
     */
    val listImageSelected = ArrayList<PrintingImageEntity>()
    /**
     * Holds each distinct picked image at most once, and only images not already in the print
     * queue when they were added, so it feeds the total cap in isAddToList.
     */
    private val listImageSelect = ArrayList<PrintingImageEntity>()


    var mode: String = ACTION_UPDATE_ITEM_SELECT
        set(value) {
            val isNotValid = (field == ACTION_UPDATE_ITEM_DELETE || field == ACTION_UPDATE_ITEM_SELECT).not()
            if(isNotValid) throw IllegalArgumentException("Mode for print history incorrect.")
            // Clearing runs before the new value is stored, so the listener hears size 0 together
            // with the mode that is being left.
            clearSelectedImage()
            field = value
        }

    fun setHistoryImages(data: List<PrintingImageEntity>) {
        historyImages = data
        notifyDataSetChanged()
        // Runs after the notify, so the selection is emptied even when the new list still holds
        // the same entities.
        clearSelectedImage()
    }

    fun getImagePath(position: Int) = historyImages[position].imagePath

    private fun clearSelectedImage() {
        listImageSelected.clear()
        listImageSelect.clear()
        listenSelectedImageChanged?.invoke(mode, listImageSelected.size)
    }

    private fun removeSelectedImageFromList(printHistory: PrintingImageEntity) {
        // Removes one copy only: with [A, A] selected, one removal leaves [A], and A stays in the
        // distinct list until its last copy is gone.
        listImageSelected.remove(printHistory)
        if (!listImageSelected.contains(printHistory))
            listImageSelect.remove(printHistory)
        listenSelectedImageChanged?.invoke(mode, listImageSelected.size)
    }

    private fun addSelectedImageFromList(printHistory: PrintingImageEntity) {
        listImageSelected.add(printHistory)
        listenSelectedImageChanged?.invoke(mode, listImageSelected.size)
    }

    /**
     * True while copies are picked, or at any time in delete mode.
     */
    fun cancelableSelected() = listImageSelected.size > 0 || mode == ACTION_UPDATE_ITEM_DELETE

    fun cancelableDeleted() = listImageSelected.size > 0 && mode == ACTION_UPDATE_ITEM_DELETE

    fun setOnImageItemLongClick(listener: ((position: Int)->Unit)?){
        onImageItemLongClick = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryHolderItem {
        val inflater = LayoutInflater.from(parent.context)
        val binding = ItemPrintHistoryBinding.inflate(inflater, parent, false)
        return HistoryHolderItem(binding, this::setOnItemClickListener)
    }

    override fun getItemCount() = historyImages.size

    override fun onBindViewHolder(holder: HistoryHolderItem, position: Int) {
        holder.bindView(historyImages[position])
    }

    override fun onBindViewHolder(holder: HistoryHolderItem, position: Int, payloads: MutableList<Any>) {
        // Clears any click suppression left from the holder's earlier use before it is bound
        // again.
        holder.reset()
        // No payload means a full bind, which also reloads the image.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
            return
        }
        for (tag in payloads) {
            // Selection payloads refresh only the overlay; any other payload falls back to a full
            // bind.
            if (tag == ACTION_UPDATE_ITEM_DELETE || tag == ACTION_UPDATE_ITEM_SELECT) {
                holder.showSelectedImage(historyImages[position])
            } else {
                holder.bindView(historyImages[position])
            }
        }
    }

    fun addImageToListPreviewSelected(position: Int, selectedImage: MutableList<PrintingImageEntity>){
        selectedImage.add(historyImages[position])
    }

    internal fun setOnItemClickListener(view: View, position: Int) {
        when (view.id) {
            R.id.item_image -> {
                val history = historyImages[position]
                // In delete mode a second tap unselects, so taps toggle; in select mode taps only
                // add copies.
                if (listImageSelected.contains(history) && mode == ACTION_UPDATE_ITEM_DELETE) {
                    removeSelectedImageFromList(history)
                    notifyItemChanged(position, mode)
                    return
                }
                // Delete mode adds without limits; select mode adds a further copy only if
                // isAddToList allows it.
                if (mode == ACTION_UPDATE_ITEM_DELETE || isAddToList(history)) {
                    addSelectedImageFromList(history)
                    notifyItemChanged(position, mode)
                }
            }
            R.id.imgMinus -> {
                // The minus button takes away one copy, so the badge counts down by one.
                removeSelectedImageFromList(historyImages[position])
                notifyItemChanged(position, mode)
            }
        }
    }

    private fun countSelectedHistoryImage(printHistory: PrintingImageEntity): Int {
        return listImageSelected.count { image -> image == printHistory }
    }

    private fun isImageInPrintQueue(printHistory: PrintingImageEntity): Boolean {
        return mDatabaseManager.dao.getNumberPrintingImage(printHistory.imagePath) > 0
    }

    // Limits the total number of queued images and the copies of a single image
    private fun isAddToList(printHistory: PrintingImageEntity): Boolean {
        // The image is recorded as a distinct pick before the check, so the check counts it among
        // the total.
        if (isImageInPrintQueue(printHistory).not() && listImageSelect.contains(printHistory).not())
            listImageSelect.add(printHistory)
        // Example: a count of 17 from getNumberPrinterImage plus 3 distinct picks gives 20, which
        // fits; if 2 copies are selected and the database counts 2 for the path, 2 + 2 = 4 < 5
        // allows a third copy.
        if (mDatabaseManager.getNumberPrinterImage() + listImageSelect.size <= MAX_NUMBER_OF_IMAGE) {
            return countSelectedHistoryImage(printHistory) + mDatabaseManager.getNumberPrintingImage(printHistory.imagePath) < MAX_NUMBER_OF_PRINTING_IMAGE
        } else {
            // Over the total cap, only images already in the print queue may still gain copies,
            // because they were never added to the distinct list; the per-image cap still applies.
            if (isImageInPrintQueue(printHistory)) {
                return countSelectedHistoryImage(printHistory) + mDatabaseManager.getNumberPrintingImage(printHistory.imagePath) < MAX_NUMBER_OF_PRINTING_IMAGE
            }
        }
        // A refused image with no selected copy is not a distinct pick.
        if (!listImageSelected.contains(printHistory))
            listImageSelect.remove(printHistory)
        return false
    }

    inner class HistoryHolderItem(private val binding: ItemPrintHistoryBinding, itemClickListener: (view: View, position: Int) -> Unit) : RecyclerView.ViewHolder(binding.root) {
        private val itemImage = binding.itemImage
        private val imgMinus = binding.imgMinus
        private val photoNumSelected = binding.photoNumSelected
        private val checkboxSelected: CheckBox = binding.photoCheckbox
        // Ignores further taps until the runnable re-enables clicks
        private var clickSuppressed = false
        /**
         * Re-enables clicks 300 ms after a tap; it is posted on the root view so it can be
         * cancelled there.
         */
        private val disableClickSuppressionRunnable = Runnable {
            setClickSuppressed(false)
        }

        init {
            itemImage.setOnClickListener { view ->

                if (clickSuppressed)
                    return@setOnClickListener
                // Ignores double taps, so one quick double tap cannot add two copies.
                setClickSuppressed(true)

                adapterPosition.checkNoPosition { itemClickListener(view, it) }

                binding.root.postDelayed(disableClickSuppressionRunnable, 300)
            }
            itemImage.setOnLongClickListener {
                // The long click is consumed only in select mode with nothing picked; otherwise it
                // returns false and the event is passed on.
                if(listImageSelected.size == 0 && mode== ACTION_UPDATE_ITEM_SELECT){
                    adapterPosition.checkNoPosition {
                        onImageItemLongClick?.invoke(it)
                    }
                    return@setOnLongClickListener true
                }
                return@setOnLongClickListener false
            }
            imgMinus.setOnClickListener { view ->

                if (clickSuppressed)
                    return@setOnClickListener
                setClickSuppressed(true)

                adapterPosition.checkNoPosition { itemClickListener(view, it) }

                binding.root.postDelayed(disableClickSuppressionRunnable, 300)
            }
        }

        private fun setClickSuppressed(value: Boolean) {
            // Cancels a pending re-enable first, so a runnable from an earlier tap cannot lift a
            // newer suppression early.
            binding.root.removeCallbacks(disableClickSuppressionRunnable)

            clickSuppressed = value

            binding.imgMinus.isEnabled = !value
            binding.itemImage.isEnabled = !value
        }

        fun reset() {
            setClickSuppressed(false)
        }

        fun bindView(printHistory: PrintingImageEntity) {
            Glide.with(context).load(printHistory.imagePath).into(itemImage)
            showSelectedImage(printHistory)
        }

        fun showSelectedImage(printHistory: PrintingImageEntity) {
            // Counts the copies of this image by id, which gives the badge number and whether the
            // item shows as checked.
            val selectedCount = listImageSelected.count { img ->  img.id == printHistory.id }
            if (selectedCount == 0) {
                checkboxSelected.isChecked = false
                imgMinus.gone()
            } else {
                checkboxSelected.isChecked = true
                // In delete mode a picked item shows a checked box instead of the minus button.
                imgMinus.isVisible = (mode == ACTION_UPDATE_ITEM_SELECT)
            }
            checkboxSelected.isVisible = mode == ACTION_UPDATE_ITEM_DELETE
            setNumberSelected(selectedCount)
        }

        private fun setNumberSelected(selectedCount: Int) {
            // The badge appears only in select mode, where copies can be more than one.
            if (selectedCount > 0 && mode == ACTION_UPDATE_ITEM_SELECT) {
                photoNumSelected.text = selectedCount.toString()
                photoNumSelected.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                photoNumSelected.setShadowLayer(5f, 0f, 0f, Color.GRAY)
                photoNumSelected.visible()
                return
            }
            photoNumSelected.gone()
        }

        fun getBinding(): ItemPrintHistoryBinding {
            return binding
        }
    }
}
