/*
 * Shows print history images in a three-column grid where the user either selects images to
 * reprint or switches to a delete mode to remove them. The presenter loads histories and answers
 * through showPrintHistory, which puts the adapter back into select mode and resets the buttons.
 * The adapter's mode string, "ACTION_UPDATE_ITEM_SELECT" or "ACTION_UPDATE_ITEM_DELETE", is the
 * shared state that onClick, onBackPressed and the delete dialog branch on. A long press opens a
 * preview dialog that reprints just that image. Button changes also toggle the parent activity's
 * bottom menu and tell the presenter whether printing is allowed.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager

import com.bumptech.glide.Glide
import com.fenrovex.cebm.miniprint.android.us.PrintQueueActivity
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.FragmentPrintHistoryBinding
import com.fenrovex.cebm.miniprint.android.us.dataholder.model.PrintingImageEntity
import com.fenrovex.cebm.miniprint.android.us.localization.HelloKittyMode
import com.fenrovex.cebm.miniprint.android.us.printer.task.PrintImageQueue
import com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm.BaseFragmentViewBinding
import com.fenrovex.cebm.miniprint.android.us.scenes.common.AlertDialogUtils
import com.fenrovex.cebm.miniprint.android.us.scenes.common.DialogPreviewImage
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.adapter.PrintHistoryAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.presenter.PrintHistoryPresenter
import com.fenrovex.cebm.miniprint.android.us.utils.CommonUtil
import com.fenrovex.cebm.miniprint.android.us.utils.JSONUtils
import com.fenrovex.cebm.miniprint.android.us.utils.disable
import com.fenrovex.cebm.miniprint.android.us.utils.enable
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase

import org.json.JSONObject

class PrintHistoryFragment : BaseFragmentViewBinding<FragmentPrintHistoryBinding>(), IPrintHistoryView, View.OnClickListener,
    HelloKittyMode.KittyDeviceConnectedStateObserver {

    /**
     * Created in initView only when a context exists, so it can stay null, and every use goes
     * through a null-safe call.
     */
    private var mPrintHistoryAdapter: PrintHistoryAdapter? = null
    private val mPrintHistoryPresenter: PrintHistoryPresenter = PrintHistoryPresenter()
    private var mDialogPreviewImage: DialogPreviewImage? = null
    /**
     * Built on the first delete confirmation and shown again on later ones, so the same dialog and
     * callback are reused.
     */
    var mConfirmDeleteImage: AlertDialog? = null

    override fun getLayoutId() = R.layout.fragment_print_history

    override fun isShowToolbar() = false

    override fun initBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentPrintHistoryBinding {
        return FragmentPrintHistoryBinding.inflate(inflater, container, false)
    }

    override fun initView() {
        binding?.apply {
            with(recyclerViewHistoryIcon) {
                layoutManager = GridLayoutManager(this@PrintHistoryFragment.context, 3)
                mPrintHistoryAdapter = this@PrintHistoryFragment.context?.let { PrintHistoryAdapter(it) }
                mPrintHistoryAdapter?.let { adapter = it }
            }
            // A long press opens the single-image preview for that position.
            mPrintHistoryAdapter?.setOnImageItemLongClick { pos ->
                publicationQuickView(pos)

            }

            // Only select-mode updates change the buttons: one or more selected items enable print
            // and disable delete, while zero does the opposite. For example, selecting 2 images
            // gives 2 > 0, so print turns on and back shows cancel.
            mPrintHistoryAdapter?.listenSelectedImageChanged = { mode, countListSelected ->
                if (mode == "ACTION_UPDATE_ITEM_SELECT") {
                    showButtonStateModeSelected(countListSelected > 0, true)
                }
            }
            with(btnDelete) {
                this.setOnClickListener(this@PrintHistoryFragment)
            }

            btnBack.setOnClickListener(this@PrintHistoryFragment)
            btnPrint.setOnClickListener(this@PrintHistoryFragment)

            // Connection changes arrive in onKittyDeviceConnectedStateChanged, which swaps the
            // print icons.
            HelloKittyMode.observeKittyDeviceConnectedStateChange(viewLifecycleOwner, this@PrintHistoryFragment)
        }
    }

    override fun onResume() {
        super.onResume()
        // The presenter resumes after the base class and pauses before it, so it only runs between
        // those two calls.
        mPrintHistoryPresenter.onResume()
        (activity as PrintQueueActivity).setShowBottomMenu(true)
    }

    override fun onPause() {
        mPrintHistoryPresenter.onPause()
        super.onPause()
    }

    private fun publicationQuickView(position: Int) {
        context?.let {
            // Stops a second preview from opening while one is already on screen.
            if (mDialogPreviewImage?.isShowing == true) return
            val item = mutableListOf<PrintingImageEntity>()
            // Fills item with the entry at this position, so the dialog's print action reprints
            // only that image.
            mPrintHistoryAdapter?.addImageToListPreviewSelected(position, item)
            mDialogPreviewImage = DialogPreviewImage.newInstance(it)
            mDialogPreviewImage?.let { dialog ->
                dialog.showDialog()
                Glide.with(it).load(mPrintHistoryAdapter?.getImagePath(position))
                    .into(dialog.findViewById<ImageView>(R.id.photoPreview))
            }
            // Starts the reprint, hands the callback value to the activity to decide whether to
            // return to the queue, and closes the preview straight away.
            mDialogPreviewImage?.onPrintSelected = {
                mPrintHistoryPresenter.reprintImageInHistory(item) {
                    (requireActivity() as PrintQueueActivity).checkBackToPrintQueue(it)
                }
                mDialogPreviewImage?.dismiss()
            }
        }
    }

    override fun onKittyDeviceConnectedStateChanged(connected: Boolean) {
        context?.let { ctx ->
            val resID = if(connected) R.drawable.selector_common_kitty_print else R.drawable.selector_common_print
            binding?.btnPrint?.setImageDrawable(ContextCompat.getDrawable(ctx, resID))

            // Keeps the print button of an open preview in step with the connection state.
            mDialogPreviewImage?.setResourcePrintPreviewButton()
        }
    }

    override fun initData(data: Bundle?) {
        // Results come back through showPrintHistory.
        mPrintHistoryPresenter.getPrintHistories()
    }

    override fun onAttachView() {
        mPrintHistoryPresenter.attachView(this)
    }

    override fun onDetachView() {
        mPrintHistoryPresenter.detachView()
    }

    /**
     * If the adapter has a cancelable selection, reloading the history resets to normal mode
     * instead of leaving. Otherwise, or with no adapter, it pops the back stack. Returning true
     * always consumes the back press.
     */
    override fun onBackPressed(): Boolean {
        mPrintHistoryAdapter?.apply {
            if (cancelableSelected()) {
                mPrintHistoryPresenter.getPrintHistories()
            } else {
                popBackStack()
            }
        }?:run{
            popBackStack()
        }
        return true
    }

    override fun onPrintImageSuccess() {
        mPrintHistoryAdapter?.apply {
            // Refreshes only when no cancelable selection exists, so a selection in progress is
            // not wiped by the reload.
            if (!cancelableSelected()){
                mPrintHistoryPresenter.getPrintHistories()
            }
        }
    }

    /**
     * backToNormalStateOfQueue runs first, and showButtonStateModeSelected(false, isEnable) then
     * decides the buttons. With 5 histories, delete is enabled and print disabled. With 0, both
     * are disabled and the no-photo text shows.
     */
    override fun showPrintHistory(histories: List<PrintingImageEntity>) {
        mPrintHistoryAdapter?.setHistoryImages(histories)
        backToNormalStateOfQueue()
        val isEnable = histories.isNotEmpty()
        showButtonStateModeSelected(false, isEnable)
        binding?.apply {
            textNoPhoto.visibility = if (histories.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    override fun onClick(v: View?) {
        // Ignores taps that come within 300 ms of the previous accepted one.
        if(!CommonUtil.isAcceptClickButton(CommonUtil.DELAY.DELAY300MS)) return

        binding?.apply {
            when(v){
                btnDelete -> {
                    mPrintHistoryAdapter?.apply {
                        // The first delete tap enters delete mode. A second tap confirms when the
                        // adapter reports cancelable deletions, and otherwise reloads, which
                        // returns to select mode.
                        when (mode) {
                            "ACTION_UPDATE_ITEM_DELETE" -> {
                                if (cancelableDeleted()) {
                                    showConfirmDeleteHistoryImage()
                                } else {
                                    mPrintHistoryPresenter.getPrintHistories()
                                }
                            }
                            else -> {
                                mode = "ACTION_UPDATE_ITEM_DELETE"
                                // Rebinds every item so the grid redraws for the new mode.
                                notifyDataSetChanged()
                                showButtonStateModeDelete()
                            }
                        }
                    }
                }

                btnBack -> {
                    onBackPressed()
                }

                btnPrint -> {
                    mPrintHistoryAdapter?.apply {
                        // Reprints every image currently selected in the adapter.
                        mPrintHistoryPresenter.reprintImageInHistory(this.listImageSelected) {
                            (requireActivity() as PrintQueueActivity).checkBackToPrintQueue(it)
                        }
                    }
                }
            }
        }
    }

    private fun showConfirmDeleteHistoryImage() {
        if (mConfirmDeleteImage == null) {
            mConfirmDeleteImage = AlertDialogUtils.showMessageDialog(
                context,
                getTranslatedString(R.string.printQueueScreenConfirmDeleteInHistoryTitle),
                getTranslatedString(R.string.printQueueScreenConfirmDeleteInHistoryMessage),
                getTranslatedString(R.string.printQueueScreenConfirmDeleteInHistoryPositiveButton),
                getTranslatedString(R.string.printQueueScreenConfirmDeleteInHistoryNegativeButton),
                false,
                true
            ) {
                when (it) {
                    // Yes removes the selected images, and no reloads the history, which leaves
                    // delete mode.
                    AlertDialogUtils.TYPE_YES -> {
                        mPrintHistoryAdapter?.apply {
                            mPrintHistoryPresenter.removeSelectedImage(listImageSelected)
                        }
                    }
                    AlertDialogUtils.TYPE_NO -> {
                        mPrintHistoryPresenter.getPrintHistories()
                    }
                }
            }
        } else {
            mConfirmDeleteImage?.show()
        }
    }

    /**
     * Resets to select mode, disables print, restores the back arrow and puts back the normal
     * delete icon.
     */
    private fun backToNormalStateOfQueue() {
        mPrintHistoryAdapter?.mode = "ACTION_UPDATE_ITEM_SELECT"
        mPrintHistoryAdapter?.notifyDataSetChanged()
        binding?.btnPrint?.disable()
        showCancelableModeButtonBack(false)
        binding?.btnDelete?.setImageResource(R.drawable.selector_button_delete)
    }

    /**
     * A first flag of true enables print and disables delete with a cancel-style back button.
     * False enables delete and disables print. When isEnable is false, both are disabled whatever
     * the flag says.
     */
    private fun showButtonStateModeSelected(trueDelete_falsePrint: Boolean, isEnable: Boolean) {
        binding?.apply {
            if (isEnable) {
                if (trueDelete_falsePrint) {
                    btnPrint.enable()
                    btnDelete.disable()
                    showCancelableModeButtonBack(true)
                } else {
                    btnPrint.disable()
                    btnDelete.enable()
                    showCancelableModeButtonBack(false)
                }
            } else {
                btnPrint.disable()
                btnDelete.disable()
                showCancelableModeButtonBack(false)
            }
        }
    }

    /**
     * In delete mode print is off, back becomes cancel, and the delete button turns into a confirm
     * button.
     */
    private fun showButtonStateModeDelete() {
        binding?.apply {
            btnPrint.disable()
            showCancelableModeButtonBack(true)
            btnDelete.setImageResource(R.drawable.selector_confirm_delete)
        }
    }

    /**
     * A single switch ties together the back icon, the activity's bottom menu and the presenter's
     * print mode. Cancel disables the bottom menu and sets DISABLE_PRINT, while normal re-enables
     * both.
     */
    private fun showCancelableModeButtonBack(trueCancel: Boolean) {
        binding?.btnBack?.setImageResource(if (trueCancel) R.drawable.selector_cancel_delete else R.drawable.selected_common_arrow_left)
        (activityParent as? PrintQueueActivity)?.disableBottomMenu(trueCancel)
        mPrintHistoryPresenter.setModePrint(if (trueCancel) PrintImageQueue.StatusPrint.DISABLE_PRINT else PrintImageQueue.StatusPrint.ENABLE_PRINT)
    }

    /**
     * Builds a JSON object from the photo tracking id, split-print flag and split-print position
     * of the item.
     */
    private fun getJsonTracking(item: PrintingImageEntity): JSONObject? {
        val params = mutableListOf<Pair<String, Any?>>().also {
            it.addAll(
                listOf(
                    Pair(EventParamFirebase.PHOTO_TRACKING_ID.value, item.photoTrackingID),
                    Pair(EventParamFirebase.SPLIT_PRINT.value, item.splitPrint),
                    Pair(EventParamFirebase.SPLIT_PRINT_POSITION.value, item.splitPrintPosition),
                )
            )
        }
        return JSONUtils.getJSON(params)
    }

    /**
     * Logs a delete event with the same three item fields used elsewhere for tracking.
     */
    override fun trackingDeletePrintHistory(item: PrintingImageEntity) {
        val params = mutableListOf<Pair<String, Any?>>().also {
            it.addAll(
                listOf(
                    Pair(EventParamFirebase.PHOTO_TRACKING_ID.value, item.photoTrackingID),
                    Pair(EventParamFirebase.SPLIT_PRINT.value, item.splitPrint),
                    Pair(EventParamFirebase.SPLIT_PRINT_POSITION.value, item.splitPrintPosition),
                )
            )
        }
        firebaseTrackingManager.logInteraction(
            EventNameFirebase.DELETE_PRINT_HISTORY,
            params as MutableList<Pair<String, Any>>
        )
    }

    /**
     * Same parameters as the delete event, logged under the reprint event name.
     */
    override fun trackingReprintPrintHistory(item: PrintingImageEntity) {
        val params = mutableListOf<Pair<String, Any?>>().also {
            it.addAll(
                listOf(
                    Pair(EventParamFirebase.PHOTO_TRACKING_ID.value, item.photoTrackingID),
                    Pair(EventParamFirebase.SPLIT_PRINT.value, item.splitPrint),
                    Pair(EventParamFirebase.SPLIT_PRINT_POSITION.value, item.splitPrintPosition),
                )
            )
        }
        firebaseTrackingManager.logInteraction(
            EventNameFirebase.REPRINT_PRINT_QUEUE_ITEM,
            params as MutableList<Pair<String, Any>>
        )
    }
}
