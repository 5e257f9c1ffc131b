/*
 * Shows the print queue as a list of thumbnails and keeps the in-memory queue, its order values
 * and each item's status in step with a PrintQueueView, which persists changes and switches
 * printing on or off. Taps toggle an item between PAUSE and PRINT, or, when the view is in delete
 * mode, between DELETE and NONE. Moving an item reorders the list and disables printing; resetView
 * then renumbers, saves each order off the main thread and re-enables printing. Cloning copies
 * both image files before inserting the new item. Every index-based action catches
 * IndexOutOfBoundsException, and most of them ask the view to reload the queue.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.ItemImageQueueBinding
import com.fenrovex.cebm.miniprint.android.us.dataholder.LocalFileManager
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.printer.task.PrintImageQueue.StatusPrint
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.GlideApp
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.model.ImageQueue
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.model.StatusImage
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.PrintQueueView
import com.fenrovex.cebm.miniprint.android.us.utils.CommonUtil
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog
import com.fenrovex.cebm.miniprint.android.us.utils.checkNoPosition
import com.fenrovex.cebm.miniprint.android.us.utils.threadpool.DefaultExecutor
import java.io.File
import java.sql.Timestamp
import java.util.Collections
import java.util.Date

class PrintQueueAdapter(
    private val mContext: Context,
    private val printQueueView: PrintQueueView
) :
    RecyclerView.Adapter<PrintQueueAdapter.ViewHolderItem>(), ItemTouchHelperAdapter {
    /**
     * Live queue shown by the adapter; setListQueue replaces it with the caller's list and
     * getListDataChanged hands it back, so the caller and the adapter share one list.
     */
    private var mListImageQueue = ArrayList<ImageQueue>()

    /**
     * Set by setDeleteView and setListQueue, cleared by resetView; only the long-press handler
     * reads it, while taps check printQueueView.isViewDelete instead.
     */
    private var isDeleteMode = false

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderItem {
        return ViewHolderItem(
            ItemImageQueueBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            ),
            { position: Int -> setOnItemClickListener(position) },
            { onLongClickListener() },
            { position: Int -> setOnItemClickClone(position) }
        )
    }

    override fun getItemCount(): Int {
        return mListImageQueue.size
    }

    override fun onBindViewHolder(
        holder: ViewHolderItem,
        position: Int
    ) {
        // The clone button shows only for items whose status is neither NONE nor DELETE, and
        // reset() first cancels any pending re-enable left over from this holder's previous item.
        val itemCurrent: ImageQueue = mListImageQueue[position]
        GlideApp.with(mContext).load(itemCurrent.imagePath).into(holder.binding.itemImage)
        holder.reset()
        holder.setStatusImagePrint(itemCurrent.statusImage)
        holder.setVisibilityItemColor(
            itemCurrent.statusImage != StatusImage.NONE.value &&
                    itemCurrent.statusImage != StatusImage.DELETE.value
        )
        holder.setNumberLocation(position + 1)
    }

    /**
     * Moves an item by swapping neighbours one step at a time, so the items in between shift by
     * one: moving 1 to 3 swaps (1,2) then (2,3), and moving 3 to 1 swaps (3,2) then (2,1).
     */
    override fun onItemMove(fromPosition: Int, toPosition: Int) {
        try {
            if (fromPosition < toPosition) {
                for (i in fromPosition until toPosition) {
                    Collections.swap(mListImageQueue, i, i + 1)
                }
            } else {
                for (i in fromPosition downTo (toPosition + 1)) {
                    Collections.swap(mListImageQueue, i, i - 1)
                }
            }
            // Printing stays disabled after any move until resetView saves the new order and turns
            // it back on.
            printQueueView.setModePrint(StatusPrint.DISABLE_PRINT)
            notifyItemMoved(fromPosition, toPosition)
        } catch (arrayIndexOutOfBoundException: IndexOutOfBoundsException) {
            // A stale index means the list no longer matches the queue, so the view reloads it
            // instead of moving anything.
            printQueueView.resetListFromQueue()
        }
    }

    /**
     * Leaves delete mode and makes each item's order equal to its index, so the persisted order
     * matches what is on screen.
     */
    fun resetView() {
        isDeleteMode = false
        for (i in 0 until mListImageQueue.size) {
            mListImageQueue[i].order = i
            notifyItemChanged(i)
        }

        // The background loop works on this copy of the list, so items added or removed on the
        // main thread later cannot disturb its iteration.
        val listImageQueueToSave = ArrayList(mListImageQueue)
        DefaultExecutor.instance.newSingleThreadExecutor().execute {
            for (i in 0 until listImageQueueToSave.size) {
                printQueueView.setOrderImageQueue(listImageQueueToSave[i])
            }

            // Printing is re-enabled on the main thread only after every order has been saved.
            DefaultExecutor.instance.mainTaskExecutor().execute {
                printQueueView.setModePrint(StatusPrint.ENABLE_PRINT)
            }
        }
    }

    fun setDeleteView() {
        // Taps arriving less than 300 ms after the previous accepted click are ignored.
        if (!CommonUtil.isAcceptClickButton(CommonUtil.DELAY.DELAY300MS)) return
        isDeleteMode = true
        for (i in 0 until mListImageQueue.size) {
            // Entering delete mode clears every status to NONE, which also hides each clone button
            // until statuses change again.
            mListImageQueue[i].statusImage = StatusImage.NONE.value
            notifyItemChanged(i)
        }
        printQueueView.showViewDelete()
    }

    fun getListDataChanged(): ArrayList<ImageQueue> {
        return mListImageQueue
    }

    /**
     * Removes only the first item whose status is PRINT, then renumbers the remaining items so
     * their order values are 0..n-1 again; an empty list or one with no PRINT item is left
     * unchanged.
     */
    fun removeImagePrinted() {
        if (mListImageQueue.size > 0) {
            for (i in mListImageQueue.indices) {
                if (mListImageQueue[i].statusImage == StatusImage.PRINT.value) {
                    mListImageQueue.removeAt(i)
                    notifyItemRemoved(i)

                    for (j in 0 until mListImageQueue.size) {
                        mListImageQueue[j].order = j
                        notifyItemChanged(j)
                    }
                    return
                }
            }
        }
    }

    /**
     * With isOnDeleteMode, every status in the given list is reset to NONE before the full
     * refresh.
     */
    fun setListQueue(listImageQueue: ArrayList<ImageQueue>, isOnDeleteMode: Boolean = false) {
        mListImageQueue = listImageQueue
        if (isOnDeleteMode) {
            isDeleteMode = true
            listImageQueue.forEach { it.statusImage = StatusImage.NONE.value }
        }
        notifyDataSetChanged()
    }

    fun getNumberImageOfDelete(): Int {
        var numberImageDelete = 0
        mListImageQueue.forEach {
            if (it.statusImage == StatusImage.DELETE.value) {
                numberImageDelete++
            }
        }
        return numberImageDelete
    }

     /**
      * In delete view a tap only toggles the DELETE mark locally; otherwise any status other than
      * PAUSE becomes PAUSE, PAUSE becomes PRINT, and the change is reported and passed to the
      * view.
      */
     internal fun setOnItemClickListener(position: Int) {
        if (printQueueView.isViewDelete) {
            if (mListImageQueue[position].statusImage == StatusImage.DELETE.value)
                mListImageQueue[position].statusImage = StatusImage.NONE.value
            else
                mListImageQueue[position].statusImage = StatusImage.DELETE.value
        } else {
            try {
                if (mListImageQueue[position].statusImage == StatusImage.PAUSE.value) {
                    mListImageQueue[position].statusImage = StatusImage.PRINT.value
                    printQueueView.trackingUnPausePrintQueueItemFirebase(ImageQueue.convertToEntity(mListImageQueue[position]))
                } else {
                    mListImageQueue[position].statusImage = StatusImage.PAUSE.value
                    printQueueView.trackingPausePrintQueueItemFirebase(ImageQueue.convertToEntity(mListImageQueue[position]))
                }
                printQueueView.changeStatusImage(mListImageQueue[position])
            }catch (e : IndexOutOfBoundsException){
                printQueueView.resetListFromQueue()
            }

        }
        // Runs even after the reload in the catch block, so the tapped row is refreshed whatever
        // happened.
        notifyItemChanged(position)
    }

     internal fun setOnItemClickClone(position: Int) {
        try {
            cloneItemImage(position, mListImageQueue[position], false)
        }catch (arrayIndexOutOfBoundException: IndexOutOfBoundsException){
            DebugLog.e("Error ${arrayIndexOutOfBoundException.message}")
        }

    }

     /**
      * Copies the queue image, then the print image, each under a timestamp name, and only inserts
      * the new item once both copies succeed.
      */
     fun cloneItemImage(
        position: Int,
        itemCloneEntity: ImageQueue,
        isCloneImagePrinting: Boolean
    ) {
        // A full queue reports OVER_QUEUE before any file is copied.
        if (printQueueView.isOverQueueFull) {
            printQueueView.onError(PrinterError.OVER_QUEUE)
            return
        }
        val newImageQueue = File(
            PhotoPrinterApplication.internalPhotosFolderPathQueue,
            "ImageQueue_" + "${Timestamp(Date().time)}.jpg"
        )
        val originImageQueue = File(itemCloneEntity.imagePath)
        val kindOfImage = LocalFileManager.instance
        kindOfImage.cloneFile(originImageQueue, newImageQueue) { isSavedImageQueue ->
            if (isSavedImageQueue) {
                val newImageQueueClone = File(
                    PhotoPrinterApplication.internalPhotosFolderOriginPathQueue,
                    "${Timestamp(Date().time)}.jpg"
                )
                val originImageQueueClone = File(itemCloneEntity.printImagePath)
                kindOfImage.cloneFile(
                    originImageQueueClone,
                    newImageQueueClone
                ) { isSavedImageQueueOrigin ->
                    if (isSavedImageQueueOrigin) {
                        // The copy keeps every field of the source except a new id and new paths,
                        // and isCloneOf always points to the first item in a chain: cloning item 5
                        // gives isCloneOf 5, and cloning that clone again gives 5.
                        val imageQueue = ImageQueue(
                            0L,
                            newImageQueue.absolutePath,
                            newImageQueueClone.absolutePath,
                            itemCloneEntity.order,
                            itemCloneEntity.effectId,
                            itemCloneEntity.periodPhoto,
                            itemCloneEntity.statusImage,
                            itemCloneEntity.statusPrecut,
                            if (itemCloneEntity.isCloneOf == -1L) itemCloneEntity.id ?: -1L
                            else itemCloneEntity.isCloneOf,
                            itemCloneEntity.photoTrackingID,
                            itemCloneEntity.splitPrintPosition,
                            itemCloneEntity.splitPrint
                        )

                        // Clones of the printing image go to the head of the queue, while a clone
                        // made from a row is inserted at that row's index, which pushes the source
                        // one place down.
                        if (isCloneImagePrinting) {
                            mListImageQueue.add(0, imageQueue)
                            printQueueView.increaseItem(imageQueue, 0)
                        } else {
                            mListImageQueue.add(position, imageQueue)
                            printQueueView.increaseItem(imageQueue, position)
                        }
                        notifyDataSetChanged()
                    } else {
                        // If the second copy fails, the first copied file is deleted so that no
                        // half-made clone is left in the queue folder.
                        newImageQueue.delete()
                        printQueueView.onSaveImageFail()
                    }
                }
            } else {
                printQueueView.onSaveImageFail()
            }
        }
    }

     /**
      * Returning false in delete mode leaves the long press unconsumed; otherwise printing is
      * disabled and the press is consumed.
      */
     internal fun onLongClickListener(): Boolean {
        if (isDeleteMode) return false
        printQueueView.setModePrint(StatusPrint.DISABLE_PRINT)
        return true
    }

    class ViewHolderItem( val binding: ItemImageQueueBinding ,
                         itemClickListener: (position: Int) -> Unit,
                         onLongClickListener: () -> Boolean,
                         itemClickListenerClone: (position: Int) -> Unit) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Re-enables the clone button; it is posted 300 ms after each clone tap so repeated taps
         * within that time are ignored.
         */
        val runnable = Runnable { binding.imageClone.isEnabled = true }

        init {
            binding.itemImage.setOnClickListener {
                // The current adapterPosition is passed through checkNoPosition before the adapter
                // callback is invoked.
                adapterPosition.checkNoPosition { position: Int ->
                    itemClickListener(position)
                }
            }

            binding.itemImage.setOnLongClickListener {
                onLongClickListener()
            }
            binding.imageClone.setOnClickListener {
                if (!binding.imageClone.isEnabled) return@setOnClickListener
                binding.imageClone.isEnabled = false
                adapterPosition.checkNoPosition { position: Int ->
                    itemClickListenerClone(position)
                }
                binding.imageClone.postDelayed(runnable, 300L)
            }
        }

        fun setNumberLocation(location: Int) {
        }

        /**
         * A recycled holder could still have a re-enable pending from its old item, so it is
         * cancelled and the button is enabled straight away.
         */
        fun reset() {
            binding.imageClone.removeCallbacks(runnable)
            binding.imageClone.isEnabled = true

        }

        fun setVisibilityItemColor(isVisibility: Boolean) {
            binding.imageClone.visibility = if (isVisibility) View.VISIBLE else View.GONE
        }

        /**
         * Any status other than NONE, PAUSE or DELETE, including PRINT, shows the slider-thumb
         * icon.
         */
        fun setStatusImagePrint(status: Int) {
            binding.statusPrintImage.setImageResource(
                when (status) {
                    StatusImage.NONE.value -> {
                        R.drawable.icon_common_unselected
                    }
                    StatusImage.PAUSE.value -> {
                        R.drawable.icon_print_queue_print_pause

                    }
                    StatusImage.DELETE.value -> {
                        R.drawable.icon_common_selected

                    }
                    else -> {
                        StatusImage.PRINT.value
                        R.drawable.icon_common_slider_thumb
                    }
                }
            )
        }
    }
}
