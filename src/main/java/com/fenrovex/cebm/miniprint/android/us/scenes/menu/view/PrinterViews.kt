/*
 * A fragment screen that lists the added printers. It puts a PrintersViewAdapter on the
 * RecyclerView and passes user actions to a PrintersViewsPresenter, which calls back through the
 * IPrinterViews methods to update rows, show dialogs or reload the list. The presenter is attached
 * and detached with the view and paused and resumed with the fragment. A removal starts from a
 * swipe underlay button or an adapter callback, goes to the presenter, and after a confirmed,
 * successful removal the list is reloaded. Entering and leaving the screen log screen events.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.FragmentPrintersViewBinding
import com.fenrovex.cebm.miniprint.android.us.printer.model.AutoOffTime
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterInfo
import com.fenrovex.cebm.miniprint.android.us.scenes.base.NFCUpdatePrinterView
import com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm.BaseFragmentViewBinding
import com.fenrovex.cebm.miniprint.android.us.scenes.common.AlertDialogUtils
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.adapter.PrintersViewAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.presenter.PrintersViewsPresenter
import com.fenrovex.cebm.miniprint.android.us.scenes.notification.list.utils.SwipeToDeleteHelper
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.EventTracking
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param.EventSource

class PrinterViews : BaseFragmentViewBinding<FragmentPrintersViewBinding>(), IPrinterViews,
    NFCUpdatePrinterView {
    /**
     * This is null until initView creates it. Every call into it uses ?., so presenter callbacks
     * that arrive earlier do nothing.
     */
    var printerViewAdapter: PrintersViewAdapter? = null
    /**
     * This is created with the fragment and bound to this screen only when onAttachView calls
     * attachView.
     */
    var mPrinterPresenter = PrintersViewsPresenter()

    override fun getLayoutId(): Int {
        return R.layout.fragment_printers_view
    }

    override fun initBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentPrintersViewBinding {
        return FragmentPrintersViewBinding.inflate(inflater, container, false)

    }

    /**
     * The adapter must exist before handleDeletePrinter runs, because the swipe button's click
     * reads the adapter's list.
     */
    override fun initView() {
        printerViewAdapter = PrintersViewAdapter(this)
        binding?.rvPrintersView?.adapter = printerViewAdapter

        handleDeletePrinter()
        trackingAmplitudeEvent()
    }

    override fun getScreenView() = EventTracking.PRINTERS_VIEW

    /**
     * This only requests the load; rows reach the adapter when showAddedPrinters is called.
     */
    override fun initData(data: Bundle?) {
        mPrinterPresenter.loadAddedPrinters()
    }

    override fun onAttachView() {
        mPrinterPresenter.attachView(this)
    }

    override fun onDetachView() {
        mPrinterPresenter.detachView()
    }

    override fun onResume() {
        super.onResume()
        mPrinterPresenter.onResume()
    }

    override fun onPause() {
        super.onPause()
        mPrinterPresenter.onPause()
    }

    override fun updatePrinterInfo(deviceAddress: String, printer: PrinterInfo) {
        printerViewAdapter?.updatePrinterInfo(deviceAddress, printer)
    }

    override fun onClickedRemovePrinter(printer: PrinterInfo) {
        mPrinterPresenter.clickRemovePrinter(printer)
    }

    override fun updateDisconnectedPrinter(deviceAddress: String) {
        printerViewAdapter?.updateDisconnectedPrinter(deviceAddress)
    }

    /**
     * A null list leaves the adapter's current rows unchanged.
     */
    override fun showAddedPrinters(addedPrinters: List<PrinterInfo>?) {
        addedPrinters?.let { printerViewAdapter?.setListPrinter(it) }
    }

    override fun showConfirmRemovePrinterDialog(printer: PrinterInfo) {
        AlertDialogUtils.showMessageDialog(
            this.context,
            getTranslatedString(R.string.printerDetailScreenPrinterConfirmDeleteTitle),
            getTranslatedString(R.string.printerDetailScreenPrinterConfirmDeleteMessage),
            getTranslatedString(R.string.printerDetailScreenPrinterConfirmDeletePositiveButton),
            getTranslatedString(R.string.printerDetailScreenPrinterConfirmDeleteNegativeButton)
        ) { which: Int ->
            if (which == AlertDialogUtils.TYPE_YES) {
                mPrinterPresenter.acceptRemovePrinter(printer)
            } else {
                // Any answer other than TYPE_YES removes nothing and only redraws every row
                // through notifyDataSetChanged.
                printerViewAdapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * On success the whole list is reloaded rather than one row being dropped. On failure only an
     * error dialog appears, and the printer argument is not used.
     */
    override fun updateRemovedPrinter(success: kotlin.Boolean, printer: PrinterInfo?) {
        if (success) {
            mPrinterPresenter.loadAddedPrinters()
        } else {
            showDialogRemovePrinterFail()
        }
    }

    /**
     * This dialog has only a negative button, and its listener is empty.
     */
    private fun showDialogRemovePrinterFail() {
        AlertDialogUtils.showMessageDialog(
            this.context,
            getTranslatedString(R.string.printerDetailScreenPrinterDeleteFailTitle),
            getTranslatedString(R.string.printerDetailScreenPrinterDeleteFailMessage),
            null,
            getTranslatedString(R.string.printerDetailScreenPrinterDeleteFailButton)
        ) { }
    }


    /**
     * A printer added this way is appended through the adapter, whereas NFC additions reload the
     * whole list.
     */
    override fun updateAddedPrinter(printer: PrinterInfo) {
        printerViewAdapter?.addPrinter(printer)
    }

    override fun hideProgressConnectingPrint(printer: PrinterInfo) {
        printerViewAdapter?.hideProgressConnecting(printer.macAddress)
    }

    override fun getNavigationIcon(): Int? { return R.drawable.selected_common_arrow_left }

    override fun getTitleScreen(): Any? { return getTranslatedString(R.string.printerDetailScreenTitle) }

    /**
     * The fragment is popped first and the exit event is logged after that; onBackPressed logs
     * before it delegates.
     */
    override fun onNavigationIconClicked() {
        popBackStack()
        trackingExitAmplitudeEvent()
    }

    override fun onBackPressed(): Boolean {
        trackingExitAmplitudeEvent()
        return super.onBackPressed()
    }

    override fun updateAddedPrinterByNFC(printerInfo: PrinterInfo) {
        mPrinterPresenter.loadAddedPrinters()
    }

    /**
     * The result callback is empty, so the outcome of the auto-off change is not reflected on this
     * screen.
     */
    override fun settingTimer(currentPrinter: PrinterInfo, option: AutoOffTime) {
        mPrinterPresenter.setAutoPowerOffForDevice(currentPrinter, option){
        }
    }

    /**
     * The presenter's info updating is cancelled while the check runs. The caller's cb gets the
     * result first, and then startUpdating resumes the updates.
     */
    override fun checkPrinterIsConnected(printer: PrinterInfo, cb: (connected: Boolean) -> Unit) {
        mPrinterPresenter.cancelUpdatingPrinterInfo()
        mPrinterPresenter.checkUpdateInfo(printer) { connected ->
            cb(connected)
            mPrinterPresenter.startUpdating()
        }
    }

    override fun openScreenPrinterDetail(printer: PrinterInfo) {
        val fragment = PrinterSettingView.newInstance(printer)
        // This writes the shared tagFragment on PrinterSettingView before the settings fragment is
        // pushed.
        PrinterSettingView.tagFragment = TAG
        pushFragment(fragment, true)
    }

    /**
     * A printer that is already connected is removed through the presenter before the selected one
     * is added.
     */
    override fun retryConnectWithDevice(selectPrinter: PrinterInfo, currentPrinter: PrinterInfo?) {
        if (currentPrinter != null) {
            mPrinterPresenter.removeDeviceConnected(currentPrinter)
        }

        mPrinterPresenter.addPrinter(selectPrinter)
    }

    override fun showProgressConnecting(deviceAddress: String) {
        printerViewAdapter?.showProgressConnecting(deviceAddress)
    }

    /**
     * Each swiped row gets one underlay button with the delete text, a trash icon and the swipe
     * background colour. Tapping it sends the printer at that position to clickRemovePrinter, the
     * same presenter call that onClickedRemovePrinter makes.
     */
    private fun handleDeletePrinter() {
        val swipeHelper = object :
            SwipeToDeleteHelper(PhotoPrinterApplication.instance) {
            override fun instantiateUnderlayButton(
                viewHolder: RecyclerView.ViewHolder,
                underlayButtons: MutableList<UnderlayButton>
            ) {

                underlayButtons.add(
                    UnderlayButton(
                        PhotoPrinterApplication.instance,
                        getTranslatedString(R.string.newsScreenDeleteButton),
                        R.drawable.icon_common_trash_close_white,
                        R.color.swipe_to_delete_background,
                        object : UnderlayButtonClickListener {
                            override fun onClick(pos: Int) {
                                printerViewAdapter?.let {
                                    // pos is used directly as an index into the adapter's data
                                    // list.
                                    mPrinterPresenter.clickRemovePrinter(it.getListData()!![pos])
                                }
                            }
                        }
                    )
                )
            }

        }
        swipeHelper.attachToRecyclerView(binding?.rvPrintersView)
    }

    /**
     * The connecting spinner is cleared for the given printer's row, if a printer is passed,
     * before a dialog with only a positive button is shown.
     */
    override fun showDialogConnectPrinterFailed(printer: PrinterInfo?) {
        printer?.let {
            printerViewAdapter?.hideProgressConnecting(it.macAddress)
        }
        AlertDialogUtils.showMessageDialog(
            this.context,
            getTranslatedString(R.string.printerErrorUnableToConnectDeviceTitle),
            getTranslatedString(R.string.printerErrorUnableToConnectDeviceMessage),
            getTranslatedString(R.string.printerErrorUnableToConnectDeviceButton),
            null
        ) { }
    }

    /**
     * Nothing happens when activityUpgradeFirmware is null. Once the check calls back, the row is
     * refreshed and its progress hidden, whatever the value of isUpdated.
     */
    override fun checkUpgradeFirmware(printer: PrinterInfo) {
        activityUpgradeFirmware?.checkUpdateFirmwareWithCallback(printer) { isUpdated ->
            printerViewAdapter?.updatePrinterInfo(printer.macAddress, printer)
            printerViewAdapter?.hideProgressConnecting(printer.macAddress)
        }
    }

    /**
     * The enter event carries one parameter, which names the settings screen as its source.
     */
    private fun trackingAmplitudeEvent() {
        val list: ArrayList<Pair<String, Any>> = arrayListOf()
        list.add(Pair(EventParamFirebase.EVENT_SOURCE.value, EventSource.SETTINGS_SCREEN.value))
        firebaseTrackingManager.logScreen(EventNameFirebase.ENTER_SCREEN_PRINTER_LIST, list)
    }

    private fun trackingExitAmplitudeEvent() {
        firebaseTrackingManager.logScreen(EventNameFirebase.EXIT_SCREEN_PRINTER_LIST)
    }

    companion object {
        /**
         * This holds the fully qualified class name, and openScreenPrinterDetail stores it in
         * PrinterSettingView.tagFragment.
         */
        val TAG: String = PrinterViews::class.java.name
    }
}
