/*
 * Shows the print queue as a RecyclerView list of images: each row has a thumbnail, a status icon
 * that toggles between pause and print, and plus/minus controls for the number of copies. The
 * adapter owns the mutable list of ImageQueue items, and the ViewHolderItem sends its clicks back
 * to private adapter methods through function references. Those methods change the list, then
 * report the change to PrintQueueView, which saves it and logs tracking events. Binding asks a
 * PrintQueuePresenter which image is currently sending or printing, and disables that row's
 * controls. Dragging a row disables printing, and resetView writes the new order and then enables
 * printing again.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import androidx.recyclerview.widget.RecyclerView
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.ItemPrintQueueBinding
import com.fenrovex.cebm.miniprint.android.us.printer.IPrinterService
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterService
import com.fenrovex.cebm.miniprint.android.us.printer.task.PrintImageQueue
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.GlideApp
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.model.ImageQueue
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.model.StatusImage
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.presenter.PrintQueuePresenter
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.PrintQueueView
import com.fenrovex.cebm.miniprint.android.us.utils.CommonUtil
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog
import com.fenrovex.cebm.miniprint.android.us.utils.SafetyClickListener
import com.fenrovex.cebm.miniprint.android.us.utils.ScreenUtils
import com.fenrovex.cebm.miniprint.android.us.utils.checkNoPosition
import com.fenrovex.cebm.miniprint.android.us.utils.disable
import com.fenrovex.cebm.miniprint.android.us.utils.enable
import com.fenrovex.cebm.miniprint.android.us.utils.gone
import com.fenrovex.cebm.miniprint.android.us.utils.visible
import com.fenrovex.cebm.miniprint.android.us.utils.threadpool.DefaultExecutor
import java.util.Collections
import java.util.concurrent.Executor

/**
 * Takes the host context, which is used for image loading and screen measurement, and the
 * PrintQueueView that receives every change made to the queue.
 */
class PrintQueueQuantityAdapter(
    private val mContext: Context,
    private val printQueueView: PrintQueueView
) :
    RecyclerView.Adapter<PrintQueueQuantityAdapter.ViewHolderItem>(), ItemTouchHelperAdapter {

    /**
     * Holds the live queue shown by the list; setListQueue replaces it with the caller's own list
     * object rather than a copy.
     */
    private var mListImageQueue: ArrayList<ImageQueue> = ArrayList()
    /**
     * Set by setDeleteView and by setListQueue, cleared by resetView, and read by
     * onLongClickListener to refuse long presses while delete mode is on.
     */
    private var isDeleteMode: Boolean = false
    private val mPrintQueuePresenter = PrintQueuePresenter()
    private val mPrinterService: IPrinterService = PrinterService.getInstance()

    /**
     * Dismisses the view's tooltip only when one exists and is showing; a null tooltip is ignored.
     */
    fun dismissTooltip() {
        printQueueView.mToolsTip?.let {
            if (it.isTooltipShow()) {
                printQueueView.mToolsTip?.dismissTooltip()
            }
        }
    }

    /**
     * Must be assigned before rows are created, because each ViewHolderItem receives it once in
     * onCreateViewHolder; if it is null, the rows get no click handlers.
     */
    var safetyClickListener: SafetyClickListener? = null

    /**
     * Returns the same list the adapter edits, not a copy, so callers see later reorders and
     * removals.
     */
    fun getListDataChanged(): ArrayList<ImageQueue> = mListImageQueue

    companion object {
        private const val ITEM_HEIGHT_RATIO = 2.5
        private const val RATIO_SMALL_SCREEN = 1.95F
        private const val ITEM_HEIGHT_RATIO_SMALL_DEVICE = 1.5
    }

    /**
     * Fixes each row's height as a fraction of the RecyclerView's height, so about 2.5 rows fit on
     * taller screens and 1.5 on others.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolderItem {
        val binding = ItemPrintQueueBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // Example: with a recycler height of 1000 px, an aspect ratio above 1.95 gives 1000 / 2.5
        // = 400 px per row; otherwise 1000 / 1.5 gives about 666 px.
        val unit = if (ScreenUtils.getScreenAspectRatio(mContext) > RATIO_SMALL_SCREEN) {
            ITEM_HEIGHT_RATIO
        } else {
            ITEM_HEIGHT_RATIO_SMALL_DEVICE
        }
        binding.root.layoutParams.height = (printQueueView.getHeightRecyclerView().div(unit)).toInt()
        return ViewHolderItem(
            binding,
            safetyClickListener,
            this::setOnItemClickListener,
            this::onLongClickListener,
            this::setOnItemClickIncrease,
            this::setOnItemClickDecrease,
            this::onClickDisableView,
            this::onDownOnQuantityView
        )
    }

    override fun getItemCount(): Int = mListImageQueue.size

    /**
     * The order of these calls matters: setDisablePrinting and setStatusQuantityGroupPrinting both
     * toggle the quantity controls, and the last call decides what stays.
     */
    override fun onBindViewHolder(holder: ViewHolderItem, position: Int) {
        val itemImage = mListImageQueue[position]
        GlideApp.with(mContext)
            .load(itemImage.imagePath)
            .into(holder.binding.itemImage)
        holder.setStatusImagePrint(itemImage)
        holder.setNumberOfImage(itemImage.numberOfPrint)
        holder.disableIncreaseButton(itemImage.numberOfPrint)
        holder.setDisablePrinting(itemImage)
        holder.setStatusQuantityGroupPrinting(itemImage)
    }

    /**
     * Swap item position when dragging
     * @param fromPosition : init position
     * @param toPosition : final position
     */
    override fun onItemMove(fromPosition: Int, toPosition: Int) {
        // Moves the item by swapping it one step at a time, which shifts the items in between by
        // one. Example: moving from 1 to 3 swaps (1,2) then (2,3); moving from 3 to 1 swaps (3,2)
        // then (2,1). Equal positions swap nothing.
        try {
            if (fromPosition < toPosition) {
                for (i in fromPosition until toPosition) {
                    Collections.swap(mListImageQueue, i, i + 1)
                }
            } else if (toPosition + 1 <= fromPosition) {
                for (i in fromPosition downTo toPosition + 1) {
                    Collections.swap(mListImageQueue, i, i - 1)
                }
            }
            // Printing stays disabled while the user reorders; resetView turns it back on after
            // the new order has been saved.
            printQueueView.setModePrint(PrintImageQueue.StatusPrint.DISABLE_PRINT)
            notifyItemMoved(fromPosition, toPosition)
            val destinationItem = mListImageQueue[toPosition]
            printQueueView.trackingReorderPrintQueueItemFirebase(ImageQueue.convertToEntity(destinationItem))
        } catch (e: IndexOutOfBoundsException) {
            printQueueView.resetListFromQueue()
        }
    }

    /**
     * Reset status mode to normal(none)
     */
    @SuppressLint("NotifyDataSetChanged")
    fun resetView() {
        // Renumbers every item's order to match its current index, then refreshes that row.
        isDeleteMode = false
        val size = mListImageQueue.size
        for (index in 0 until size) {
            val itemImage = mListImageQueue[index]
            itemImage.order = index
            notifyItemChanged(index)
        }

        // Saves the order on a new single-thread executor. It iterates over a shallow snapshot, so
        // the background loop is unaffected by later changes to the live list, but the items
        // themselves are shared.
        val executorService: Executor = DefaultExecutor.getInstance().newSingleThreadExecutor()
        val listSnapshot = ArrayList(mListImageQueue)
        executorService.execute {
            val sizeImages = listSnapshot.size
            for (index in 0 until sizeImages) {
                val itemImage = listSnapshot[index]
                printQueueView.setOrderImageQueue(itemImage)
            }
            // Print mode is enabled on the main executor only after every item's order has been
            // saved.
            DefaultExecutor.getInstance().mainTaskExecutor().execute {
                printQueueView.setModePrint(PrintImageQueue.StatusPrint.ENABLE_PRINT)
            }
        }
    }

    /**
     * Remove the image at the given position
     */
    @SuppressLint("NotifyDataSetChanged")
    fun deleteImage(pos: Int) {
        // Removes only from the adapter list; it does not call PrintQueueView. It does not check
        // the index, so an invalid position throws.
        mListImageQueue.removeAt(pos)

        notifyDataSetChanged()
    }

    /**
     * Set status delete mode on
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setDeleteView() {
        // Returns early, without entering delete mode, when CommonUtil rejects the click under its
        // 300 ms delay.
        if (!CommonUtil.isAcceptClickButton(CommonUtil.DELAY.DELAY300MS)) return
        isDeleteMode = true
        val size = mListImageQueue.size
        for (index in 0 until size) {
            val itemImage = mListImageQueue[index]
            // Setting every status to NONE makes each row show the unselected icon, ready for
            // choosing items to delete.
            itemImage.statusImage = StatusImage.NONE.value
            notifyItemChanged(index)
        }
        printQueueView.showViewDelete()
    }

    /**
     * Removes only the first item whose status is PRINT, then renumbers the rest so that each
     * order equals its index.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun removeImagePrinted() {
        if (mListImageQueue.size > 0) {
            val size = mListImageQueue.size
            for (index in 0 until size) {
                if (mListImageQueue[index].statusImage == StatusImage.PRINT.value) {
                    mListImageQueue.removeAt(index)
                    notifyItemRemoved(index)
                    val sizeNew = mListImageQueue.size
                    for (i in 0 until sizeNew) {
                        val item = mListImageQueue[i]
                        item.order = i
                        notifyItemChanged(i)
                    }
                    // Returning right after the removal keeps the loop from indexing past the
                    // list, which is now one item shorter.
                    return
                }
            }
        }
    }

    /**
     * Set list image from core
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setListQueue(listImageQueue: ArrayList<ImageQueue>, isOnDeleteMode: Boolean = false) {
        // Adopts the caller's list by reference. When isOnDeleteMode is false, isDeleteMode keeps
        // its previous value.
        mListImageQueue = listImageQueue
        if (isOnDeleteMode) {
            isDeleteMode = true
            listImageQueue.forEach {
                it.statusImage = StatusImage.NONE.value
            }
        }
        notifyDataSetChanged()
    }

    /**
     * tracking log when push pause/play button
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun setOnItemClickListener(position: Int) {
        // Toggles the tapped item: PAUSE becomes PRINT, and any other status becomes PAUSE. Each
        // change is logged through a tracking call.
        try {
            var isFirstItemPrint = false
            if (mListImageQueue[position].statusImage == StatusImage.PAUSE.value) {
                mListImageQueue[position].statusImage = StatusImage.PRINT.value
                printQueueView.trackingUnPausePrintQueueItemFirebase(
                    ImageQueue.convertToEntity(
                        mListImageQueue[position]
                    )
                )
                // check if the queue have only an image
                isFirstItemPrint = 0 == mPrintQueuePresenter.getAmountGroupByStatus(StatusImage.PRINT)
                // Shows a tooltip only when the first row is tapped while the presenter reports an
                // image in the PRINTING state.
                if (mPrintQueuePresenter.checkStatusPrintingImageState()?.state
                    == PrintImageQueue.State.PRINTING && position == 0
                ) {
                    printQueueView.showTooltipPrintPause()
                }
            } else {
                mListImageQueue[position].statusImage = StatusImage.PAUSE.value
                if (mPrintQueuePresenter.checkStatusPrintingImageState()?.state
                    == PrintImageQueue.State.PRINTING && position == 0
                ) {
                    printQueueView.showTooltipPrintResume()
                }
                printQueueView.trackingPausePrintQueueItemFirebase(
                    ImageQueue.convertToEntity(
                        mListImageQueue[position]
                    )
                )
            }
            // Sends the new status to the view before the presenter's printing state is checked
            // again.
            printQueueView.changeStatusImage(mListImageQueue[position])
            // Printing starts only when the presenter counted no PRINT items before this tap, no
            // image is being processed (the state is null), and a printer is connected.
            val checkStatusPrintingImage = mPrintQueuePresenter.checkStatusPrintingImageState()
            // lastly check if the queue is processing or not
            if ((isFirstItemPrint)
                && (checkStatusPrintingImage == null
                        && mPrinterService.getCurrentPrinter() != null)
            ) {
                // if the queue is not processing and has
                // no turn printing will be in the lead => should start printing
                printQueueView.startActionPrinting()
            }
        } catch (e: IndexOutOfBoundsException) {
            // On a stale position the list is reloaded. The notifyItemChanged below still runs in
            // either case.
            printQueueView.resetListFromQueue()
        }
        notifyItemChanged(position)
    }

    /**
     * Push on button decrease image
     * @param position : target item position
     */
    private fun setOnItemClickDecrease(position: Int) {
        // A stale position is only logged; nothing changes.
        dismissTooltip()
        try {
            val itemCloneEntity = mListImageQueue[position]
            decreaseItemImage(position, itemCloneEntity)
        } catch (e: IndexOutOfBoundsException) {
            DebugLog.e("Error ${e.message}")
        }
    }

    /**
     * Runs on touch-down of the quantity controls, so that pressing them does not start a
     * long-press drag.
     */
    private fun onDownOnQuantityView() {
        printQueueView.disableLongPress()
    }

    /**
     * Passes true to the pause tooltip; it is reached only from the disabled overlay on the row
     * being processed.
     */
    private fun onClickDisableView() {
        printQueueView.showTooltipPrintPause(true)
    }

    /**
     * Handling when the user push button decrease
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun decreaseItemImage(position: Int, itemCloneEntity: ImageQueue) {
        // At one copy, the minus button deletes the image through the view instead of going to
        // zero copies.
        val currentNumberOfImages = mListImageQueue[position].numberOfPrint
        if (currentNumberOfImages == 1) {
            printQueueView.deleteImages(position)
        } else {
            // itemCloneEntity is the same object as this list element, so the view and the
            // tracking call both see the new count.
            mListImageQueue[position].numberOfPrint = currentNumberOfImages - 1
            printQueueView.decreaseItem(itemCloneEntity, 0)
        }
        notifyDataSetChanged()
        printQueueView.trackingPrintQueueClickedMinusFirebase(ImageQueue.convertToEntity(itemCloneEntity))
    }

    /**
     * Push on button increase image
     * @param position : target item position
     */
    private fun setOnItemClickIncrease(position: Int) {
        dismissTooltip()
        try {
            val itemCloneEntity = mListImageQueue[position]
            cloneItemImage(position, itemCloneEntity)
        } catch (e: IndexOutOfBoundsException) {
            DebugLog.e("Error ${e.message}")
        }
    }

    /**
     * Handling when the user push button increase
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun cloneItemImage(position: Int, itemCloneEntity: ImageQueue) {
        val currentNumberOfImages = mListImageQueue[position].numberOfPrint
        // At the PrintHistoryAdapter cap, the tap does nothing: no update, no refresh and no
        // tracking.
        if (currentNumberOfImages >= PrintHistoryAdapter.MAX_NUMBER_OF_PRINTING_IMAGE) {
            return
        }
        mListImageQueue[position].numberOfPrint = currentNumberOfImages + 1
        printQueueView.increaseItem(itemCloneEntity, 0)
        notifyDataSetChanged()
        printQueueView.trackingPrintQueueClickedCloneFirebase(ImageQueue.convertToEntity(itemCloneEntity))
    }

    /**
     * In delete mode this returns false, so the long press is not consumed. Otherwise it disables
     * printing, as a drag may follow, and consumes the press.
     */
    private fun onLongClickListener(): Boolean {
        if (isDeleteMode) {
            return false
        }
        printQueueView.setModePrint(PrintImageQueue.StatusPrint.DISABLE_PRINT)
        return true
    }

    /**
     * Wires the row's views once, at creation, to the adapter callbacks. Each click passes
     * absoluteAdapterPosition through checkNoPosition, so the callback acts on the row's current
     * position rather than one captured when the row was bound.
     */
    class ViewHolderItem(
        val binding: ItemPrintQueueBinding,
        safetyClickListener: SafetyClickListener?,
        itemClickListener: (pos: Int) -> Unit,
        onLongClickListener: () -> Boolean,
        itemClickListenerIncrease: (pos: Int) -> Unit,
        itemClickListenerDecrease: (pos: Int) -> Unit,
        itemClickDisableView: () -> Unit,
        itemDownOnQuantityView: () -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {
        val runnable: Runnable = Runnable {}
        /**
         * The row has its own PrintQueuePresenter, which it asks for the printing state both while
         * binding and when clicked.
         */
        private val mPrintQueuePresenter = PrintQueuePresenter()

        private val printingAnimProgress: Animation

        /**
         * click event on root item
         */
        init {
            // The progress animation is loaded once for each holder and reused whenever the row
            // shows the sending state.
            printingAnimProgress =
                AnimationUtils.loadAnimation(
                    PhotoPrinterApplication.getInstance(),
                    R.anim.printing_progress
                )
            // The thumbnail, the status icon and the image area all run the same pause/print
            // toggle.
            safetyClickListener?.setViewClickListener(binding.imageView) {
                absoluteAdapterPosition.checkNoPosition(
                    itemClickListener
                )
            }
            safetyClickListener?.setViewClickListener(binding.statusPrintImage) {
                absoluteAdapterPosition.checkNoPosition(
                    itemClickListener
                )
            }
            safetyClickListener?.setViewClickListener(binding.itemImage) {
                absoluteAdapterPosition.checkNoPosition(
                    itemClickListener
                )
            }

            // handle long click
            binding.imageView.setOnLongClickListener { onLongClickListener() }
            binding.statusPrintImage.setOnLongClickListener { onLongClickListener() }
            binding.itemImage.setOnLongClickListener { onLongClickListener() }
            binding.itemImage.setOnLongClickListener { onLongClickListener() }

            // handle increase button
            safetyClickListener?.setViewClickListener(binding.increaseButton) {
                absoluteAdapterPosition.checkNoPosition(
                    itemClickListenerIncrease
                )
            }
            safetyClickListener?.setViewClickListener(binding.decreaseButton) {
                absoluteAdapterPosition.checkNoPosition(
                    itemClickListenerDecrease
                )
            }
            // A tap on the disabled overlay shows the pause tooltip only when an image is being
            // processed and its state is not SENDING.
            safetyClickListener?.setViewClickListener(binding.viewDisable) {
                val checkStatusPrintingImage = mPrintQueuePresenter.checkStatusPrintingImageState()
                if (checkStatusPrintingImage != null
                    && checkStatusPrintingImage.state != PrintImageQueue.State.SENDING
                ) {
                    itemClickDisableView()
                }
            }

            // process event to optimize area
            binding.shadowLayout.isClickable = false
            // These container views are made non-clickable so that taps reach the buttons and
            // image views under them.
            binding.quantityGroup.isClickable = false
            binding.numberImage.isClickable = false

            // notify when the quantity controls are touched down
            binding.increaseButton.setOnTouchListener { _, event -> if(event.action == MotionEvent.ACTION_DOWN) {itemDownOnQuantityView()}; false }
            binding.decreaseButton.setOnTouchListener { _, event -> if(event.action == MotionEvent.ACTION_DOWN) {itemDownOnQuantityView()}; false }
            binding.quantity.setOnTouchListener { _, event -> if(event.action == MotionEvent.ACTION_DOWN) {itemDownOnQuantityView()}; false }
            binding.viewDisable.setOnTouchListener { _, event -> if(event.action == MotionEvent.ACTION_DOWN) {itemDownOnQuantityView()}; false }
        }

        /**
         * Matches this row to the image being processed by comparing image paths. A matching row
         * has its reorder icon dimmed and shows either the sending spinner or the printing look;
         * any other row is restored to normal.
         */
        fun setDisablePrinting(itemImage: ImageQueue) {
            val checkStatusPrintingImage = mPrintQueuePresenter.checkStatusPrintingImageState()
            val statePrintingImagePath =
                checkStatusPrintingImage?.image?.imagePath

            if (itemImage.imagePath == statePrintingImagePath) {
                with(binding) {
                    reorderIcon.alpha = 0.5F
                    if (checkStatusPrintingImage?.state == PrintImageQueue.State.SENDING) {
                        setImageSendingState()
                    } else {
                        setImagePrintingState()
                    }
                }
            } else {
                with(binding) {
                    reorderIcon.alpha = 1F
                    setImageNormalState()
                }
            }
        }

        /**
         * The sending state hides the status icon, disables the image and quantity controls, and
         * spins the loading indicator at a constant speed.
         */
        private fun setImageSendingState() {
            with(binding) {
                imageView.visibility = View.GONE
                imageOpacity.visibility = View.VISIBLE
                imageLoading.visibility = View.VISIBLE
                itemImage.disable()
                statusPrintImage.visibility = View.GONE
                setStatusQuantityGroup(true)

                //When loading
                printingAnimProgress.interpolator = LinearInterpolator()
                imageLoading.startAnimation(printingAnimProgress)
            }
        }

        /**
         * The printing state is set exactly like the normal state; the only difference is the
         * dimmed reorder icon set in setDisablePrinting.
         */
        private fun setImagePrintingState() {
            with(binding) {
                imageView.visibility = View.VISIBLE
                imageOpacity.visibility = View.GONE
                imageLoading.visibility = View.GONE
                itemImage.enable()
                statusPrintImage.visibility = View.VISIBLE
                setStatusQuantityGroup(false)

                //When not loading
                imageLoading.clearAnimation()
            }
        }

        private fun setImageNormalState() {
            with(binding) {
                imageView.visibility = View.VISIBLE
                imageOpacity.visibility = View.GONE
                imageLoading.visibility = View.GONE
                itemImage.enable()
                statusPrintImage.visibility = View.VISIBLE
                setStatusQuantityGroup(false)

                //When not loading
                imageLoading.clearAnimation()
            }
        }

        /**
         * Dims and disables the plus button once the count reaches
         * PrintHistoryAdapter.MAX_NUMBER_OF_PRINTING_IMAGE, and enables it again below that.
         */
        fun disableIncreaseButton(numberOfImage: Int) {
            with(binding) {
                if (numberOfImage >= PrintHistoryAdapter.MAX_NUMBER_OF_PRINTING_IMAGE) {
                    increaseButton.disable()
                    increaseButton.alpha = 0.5F
                    increaseButton.isClickable = false
                } else {
                    increaseButton.enable()
                    increaseButton.alpha = 1F
                    increaseButton.isClickable = true
                }
            }
        }

        fun setNumberOfImage(numberOfImage: Int) {
            binding.numberImage.text = numberOfImage.toString()
        }

        /**
         * For the image being processed, PRINT disables the quantity controls and PAUSE enables
         * them; any other status keeps what the earlier binding steps set. Other rows are always
         * enabled.
         */
        fun setStatusQuantityGroupPrinting(itemImage: ImageQueue) {
            val checkStatusPrintingImage = mPrintQueuePresenter.checkStatusPrintingImageState()
            val statePrintingImagePath =
                checkStatusPrintingImage?.image?.imagePath

            if (itemImage.imagePath == statePrintingImagePath) {
                if (itemImage.statusImage == StatusImage.PAUSE.value) {
                    setStatusQuantityGroup(false)
                }
                if (itemImage.statusImage == StatusImage.PRINT.value) {
                    setStatusQuantityGroup(true)
                }
            } else {
                setStatusQuantityGroup(false)
            }
        }

        /**
         * Each known status gets its own icon; any other value falls back to the slider thumb
         * drawable.
         */
        fun setStatusImagePrint(itemImage: ImageQueue) {
            val res: Int = if (itemImage.statusImage == StatusImage.NONE.value) {
                R.drawable.icon_common_unselected
            } else if (itemImage.statusImage == StatusImage.DELETE.value) {
                R.drawable.icon_common_selected
            } else if (itemImage.statusImage == StatusImage.PAUSE.value) {
                R.drawable.printqueue_pause
            } else if (itemImage.statusImage == StatusImage.PRINT.value) {
                R.drawable.printqueue_printing
            } else {
                R.drawable.icon_common_slider_thumb
            }
            binding.statusPrintImage.setImageResource(res)
        }

        /**
         * @param isDisable if true: disable increase, decrease button
         */
        private fun setStatusQuantityGroup(isDisable: Boolean) {
            // Disabling also shows viewDisable over the controls, so taps there go to the
            // overlay's tooltip handler.
            with(binding) {
                if (isDisable) {
                    quantityGroup.disable()
                    increaseButton.disable()
                    decreaseButton.disable()
                    quantityGroup.alpha = 0.5F
                    viewDisable.visible()
                } else {
                    quantityGroup.enable()
                    increaseButton.enable()
                    decreaseButton.enable()
                    quantityGroup.alpha = 1F
                    viewDisable.gone()
                }
            }
        }
    }
}
