/*
 * Fragment that lists saved printers and passes user actions to PrinterPresenter, which calls back
 * through the IPrinterView methods to update PrinterAdapter or show dialogs. showListPairedPrinter
 * and showConnectingPrintersDialog open a shared SelectOptionDialog and register a Bluetooth
 * receiver that starts discovery. Found devices go to the presenter, which refreshes the dialog
 * through updateScannedDeviceDialog. Dismissing or cancelling the dialog, or picking an item,
 * unregisters the receiver and cancels discovery, and a boolean flag keeps register and unregister
 * paired. The presenter is attached and detached, resumed and paused, along with the fragment
 * lifecycle.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.IntentFilter
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.printer.model.AutoOffTime
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterInfo
import com.fenrovex.cebm.miniprint.android.us.printer.receiver.BluetoothDeviceReceiver
import com.fenrovex.cebm.miniprint.android.us.scenes.base.BasePrintingFragment
import com.fenrovex.cebm.miniprint.android.us.scenes.base.NFCUpdatePrinterView
import com.fenrovex.cebm.miniprint.android.us.scenes.base.UpdateFirmWareListener
import com.fenrovex.cebm.miniprint.android.us.scenes.common.AlertDialogUtils
import com.fenrovex.cebm.miniprint.android.us.scenes.common.SelectOptionDialog
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.adapter.PrinterAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.presenter.PrinterPresenter
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.EventTracking

/**
 * Printer fragment
 */

class PrinterView : BasePrintingFragment(), IPrinterView, NFCUpdatePrinterView, BluetoothDeviceReceiver.Listener {

    /**
     * Null until initView runs; every use goes through ?., so presenter updates that arrive
     * earlier are silently dropped.
     */
    private var mPrinterAdapter: PrinterAdapter? = null
    private var mPrinterPresenter: PrinterPresenter = PrinterPresenter()
    private val mPrintersDialogPrinterView = SelectOptionDialog()
    /**
     * The receiver gets this fragment as its listener, so scan results come back through
     * onFoundCanonPrinter and onDiscoveryFinished.
     */
    private val mCanonPrinterReceiver = BluetoothDeviceReceiver(this)
    /**
     * Android throws IllegalArgumentException when unregistering a receiver that is not
     * registered, so both register and unregister check this flag first.
     */
    private var mIsCanonPrinterReceiverRegistered = false

    override fun getFragmentManagerView(): FragmentManager? {
        return this.fragmentManager
    }

    override fun initView() {
        mPrinterAdapter = PrinterAdapter(this)
        // view!! requires the fragment's view to exist already, so initView must run after the
        // view is created.
        view!!.findViewById<RecyclerView>(R.id.rvPrinters)?.adapter = mPrinterAdapter
    }

    override fun getScreenView()= EventTracking.PRINTER_SETTING_VIEW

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

    /**
     * Tells the presenter the scan has ended; unregisterCanonPrinterReceiver calls it last, after
     * discovery is cancelled.
     */
    fun onUnregisterCanonPrinter() {
        mPrinterPresenter.onUnregisterCanonPrinter()
    }

    override fun onFoundCanonPrinter(device: BluetoothDevice) {
        mPrinterPresenter.scannedCanonDevice(device)
    }

    override fun onDiscoveryFinished() {
        mPrinterPresenter.doneTurnScanning()
    }

    override fun updatePrinterInfo(deviceAddress: String, printer: PrinterInfo) {
        mPrinterAdapter?.updatePrinterInfo(deviceAddress, printer)
    }

    override fun openPrinterDetailScreen(selectPrinter: PrinterInfo?, isOpenPrinterSettingView: Boolean, isAddPrinter: Boolean) {
        // Branch order sets priority. If isAddPrinter and isOpenPrinterSettingView are both true,
        // only the add flow runs. The settings branch needs a non-null selectPrinter, or !!
        // throws. The busy check only guards opening the camera screen.
        when {
            isAddPrinter -> onClickedAddPrinter()
            isOpenPrinterSettingView -> pushFragment(PrinterSettingsView.newInstance(selectPrinter!!))
            isPrintingImage()-> onError(PrinterError.BUSY_PRINTING)
            else -> pushFragment(CameraVoiceView())
        }
    }

    override fun onClickedRemovePrinter(printer: PrinterInfo) {
        mPrinterPresenter.clickRemovePrinter(printer)
    }

    override fun onClickedAddPrinter() {
        // The busy error goes through activityPrintImage, so nothing is shown if that is null.
        if (isPrintingImage()){
            activityPrintImage?.onError(PrinterError.BUSY_PRINTING)
        } else {
            mPrinterPresenter.clickAddPrinter()
        }
    }

    override fun updateDisconnectedPrinter(deviceAddress: String) {
        mPrinterAdapter?.updateDisconnectedPrinter(deviceAddress)
    }

    override fun showAddedPrinters(addedPrinters: MutableList<PrinterInfo>) {
        mPrinterAdapter?.setListPrinter(addedPrinters)
    }

    override fun showConfirmRemovePrinterDialog(printer: PrinterInfo) {
        AlertDialogUtils.showMessageDialog(context,
                message = getString(R.string.remove_printer),
                textButtonNo = getString(R.string.dialog_button_no)
        ) {
            // Only the yes button removes the printer; any other result closes the dialog without
            // action.
            if (it == AlertDialogUtils.TYPE_YES) {
                mPrinterPresenter.acceptRemovePrinter(printer)
            }
        }
    }

    override fun updateRemovedPrinter(success: Boolean, printer: PrinterInfo) {
        // On success the full saved list is reloaded instead of removing one row; on failure the
        // list shown stays as it was.
        if (success) {
            mPrinterPresenter.loadAddedPrinters()
        }
    }

    override fun updateScannedDeviceDialog(listPrinter: List<PrinterInfo>, currentPrinter: PrinterInfo?) {
        // Refreshes the items of the already open selection dialog with the current scan results.
        mPrintersDialogPrinterView.setDataView(listPrinter, dialogType = DialogType.PRINTER)
    }

    override fun updateAddedPrinter(printer: PrinterInfo) {
        mPrinterAdapter?.addPrinter(printer)
    }

    override fun getNavigationIcon() = R.drawable.selected_icon_back_collage

    override fun getTitleScreen(): Any? {
        return R.string.title_printer
    }

    override fun onNavigationIconClicked() {
        popBackStack()
    }

    fun showConnectingPrintersDialog(listPrinter: List<PrinterInfo>, currentPrinter: PrinterInfo?, selectCallback: (PrinterInfo) -> Unit) {
        // Closes any open instance first so the same dialog object can be shown again with fresh
        // callbacks.
        mPrintersDialogPrinterView.dismissDialog()
        setListenerUpdateFirmware(mPrintersDialogPrinterView)
        mPrintersDialogPrinterView.apply {
            // Closing the bottom sheet by any means stops the scan, so discovery does not outlive
            // the dialog.
            setCallBackListenBottomFragment { stateView ->
                if (stateView == StateBottomSheetFragment.DISMISS) {
                    unregisterCanonPrinterReceiver()
                }
            }
            setCallBackClickItem { selectedDevice ->
                unregisterCanonPrinterReceiver()
                // The picked item must be a PrinterInfo; any other type throws ClassCastException.
                // The scan is stopped before the add starts.
                mPrinterPresenter.addPrinter((selectedDevice as PrinterInfo).name, selectedDevice.macAddress)
            }
            showDialog(this@PrinterView.fragmentManager, R.string.title_alert_select_printer, -1, R.string.txt_cancel)
            setCallBackCancel { unregisterCanonPrinterReceiver() }
        }
        // Registered after the dialog is shown, so devices found by discovery have a dialog to
        // appear in.
        registerCanonPrinterReceiver()
    }

    fun isRegisterCanonPrinterReceiver() = true

    override fun showListPairedPrinter(listPairedPrinter: MutableList<PrinterInfo>) {
        setListenerUpdateFirmware(mPrintersDialogPrinterView)

        mPrintersDialogPrinterView.apply {
            // Starts the dialog with an empty list, so entries from an earlier scan are gone
            // before new results arrive.
            setDataView(mutableListOf(), null)
            setCallBackListenBottomFragment { stateView ->
                if (stateView == StateBottomSheetFragment.DISMISS) {
                    unregisterCanonPrinterReceiver()
                }
            }
            setCallBackClickItem { selectedDevice ->
                unregisterCanonPrinterReceiver()
                mPrinterPresenter.addPrinter((selectedDevice as PrinterInfo).name, selectedDevice.macAddress)
            }
            setCallBackCancel { unregisterCanonPrinterReceiver() }
            showDialog(this@PrinterView.fragmentManager, R.string.title_alert_select_printer, -1, R.string.txt_cancel)
        }
        registerCanonPrinterReceiver()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_printers
    }

    override fun showConnectPrinterFailedDialog() {
        AlertDialogUtils.showMessageDialog(
            context,
            getTranslatedString(R.string.printerErrorUnableToConnectDeviceTitle),
            getTranslatedString(R.string.printerErrorUnableToConnectDeviceMessage),
            getTranslatedString(R.string.printerErrorUnableToConnectDeviceButton),
            null
        ) { }
    }

    /**
     * While the firmware update dialog shows, the printer dialog closes (which stops the scan).
     */
    private fun setListenerUpdateFirmware(dialog: SelectOptionDialog) {
        // Replaces any earlier listener on the activity each time a dialog opens. Only
        // onDialogShow acts: it dismisses the dialog, and through its dismiss callback that also
        // stops the scan.
        activityUpgradeFirmware?.setUpdateFirmWareListener(object : UpdateFirmWareListener {
            override fun onDialogShow() = dialog.dismissDialog()
            override fun onDialogCancel() = Unit
            override fun onUpdateSuccess() = Unit
            override fun onUpdateFail() = Unit
        })
    }

    /**
     * Scans for printers until unregisterCanonPrinterReceiver: each one found reaches
     * onFoundCanonPrinter, each finished discovery round onDiscoveryFinished.
     */
    private fun registerCanonPrinterReceiver() {
        // Opening a second dialog while a scan runs does not register the receiver twice.
        if (mIsCanonPrinterReceiverRegistered) return
        val filter = IntentFilter().apply {
            addAction(BluetoothDevice.ACTION_FOUND)
            addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
            addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)
        }
        // cancelScan is cleared here and set again in unregisterCanonPrinterReceiver, so the flag
        // brackets exactly one scan.
        mCanonPrinterReceiver.cancelScan = false
        context?.registerReceiver(mCanonPrinterReceiver, filter)
        mIsCanonPrinterReceiverRegistered = true
        // getDefaultAdapter returns null on devices without Bluetooth, and then no discovery
        // starts.
        BluetoothAdapter.getDefaultAdapter()?.startDiscovery()
    }

    private fun unregisterCanonPrinterReceiver() {
        if (!mIsCanonPrinterReceiverRegistered) return
        mCanonPrinterReceiver.cancelScan = true
        context?.unregisterReceiver(mCanonPrinterReceiver)
        mIsCanonPrinterReceiverRegistered = false
        // Unregistering the receiver does not stop the radio scan, so discovery is cancelled
        // separately.
        BluetoothAdapter.getDefaultAdapter()?.cancelDiscovery()
        onUnregisterCanonPrinter()
    }

    override fun updateAddedPrinterByNFC(printerInfo: PrinterInfo) {
        // Reloads the whole saved list; the printerInfo argument itself is not used.
        mPrinterPresenter.loadAddedPrinters()
    }

    override fun settingTimer(currentPrinter: PrinterInfo, option: AutoOffTime) {
        // The result callback is empty, so this screen ignores whether setting auto power-off
        // succeeded.
        mPrinterPresenter.setAutoPowerOffForDevice(currentPrinter, option) { }
    }

    override fun checkPrinterIsConnected(printer: PrinterInfo, cb: (Boolean) -> Unit) {
        // Pauses the presenter's info updating so it does not run alongside this check. It is
        // restarted in the callback after cb is called, whatever the result.
        mPrinterPresenter.cancelUpdatingPrinterInfo()
        mPrinterPresenter.checkUpdateInfo(printer) {
            cb(it)
            mPrinterPresenter.startUpdating()
        }
    }

}
