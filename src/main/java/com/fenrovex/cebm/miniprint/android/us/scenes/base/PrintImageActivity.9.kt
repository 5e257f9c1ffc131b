package com.fenrovex.cebm.miniprint.android.us.scenes.base

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.view.MotionEvent
import com.fenrovex.cebm.miniprint.android.us.pairing.ChooseDeviceFragment
import com.fenrovex.cebm.miniprint.android.us.pairing.LegacyPairingFlowBluetoothDeviceReceiver
import com.fenrovex.cebm.miniprint.android.us.printer.IPrinterService
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterService
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterUtils
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterInfo
import com.fenrovex.cebm.miniprint.android.us.printer.task.PrintImageQueue
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.view.CollageEditingView
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.view.CollagePreviewView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.PhotoEditingView
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.view.LayoutEditingView
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.view.LayoutSelectorView2
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.multiselect.view.MultiSelectPreviewView
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.HomeView
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.PrintQueueView
import com.fenrovex.cebm.miniprint.android.us.scenes.precut.PreCutSelectorView
import com.fenrovex.cebm.miniprint.android.us.scenes.tutorial.view.OverlayGuide
import com.fenrovex.cebm.miniprint.android.us.utils.BrowserUtils
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param.EventSource
import java.util.Timer
import java.util.TimerTask
import kotlin.collections.arrayListOf

abstract class PrintImageActivity : BaseActivity(), LastPrinterConnectedListener, PrintImageQueue.MultipleSendingProgressListener {
    private val mPrinterService: IPrinterService = PrinterService.getInstance()

    companion object {
        private const val TIMER_CHECK_STATUS = 12000L
    }

    private var mPendingActivityLaunch = false

    private var checkPrinterStatusTimer: Timer? = null
    private val onlinePrinters = ArrayList<PrinterInfo>()
    private var printersDialog: ChooseDeviceFragment? = null
    private lateinit var bluetoothDeviceReceiver: LegacyPairingFlowBluetoothDeviceReceiver

    private var mPrintQueueView: PrintQueueView? = null

    private fun trackingAppEventReconnectingPlutoIIPaperJam() {
        getFirebaseTrackingManager().logAppEvent(EventNameFirebase.CONNECT_PRINTER)
        getFirebaseTrackingManager().logAppEvent(EventNameFirebase.DISPLAYED_PRINTER_JAM_PAPER_ERROR_DIALOG)
    }

    private fun trackingDisplayedMaxQueue20ImagesDialog() {
        val screenFrom = getLastFragment()
        val screen: EventSource = when (screenFrom) {
            is PhotoEditingView -> {
                EventSource.PHOTO_EDITING_SCREEN
            }
            is CollageEditingView -> {
                if ((getLastFragment() as CollageEditingView).mIsPreCut) {
                    EventSource.PRE_CUT_EDITING_SCREEN
                } else {
                    EventSource.COLLAGE_EDITING_SCREEN
                }
            }
            is MultiSelectPreviewView -> {
                EventSource.PREVIEW_MULTI_IMAGE
            }
            is LayoutSelectorView2 -> {
                EventSource.LAYOUT_SELECTOR_SCREEN
            }
            is PreCutSelectorView -> {
                EventSource.PRE_CUT_SELECTOR_SCREEN
            }
            is CollagePreviewView -> {
                EventSource.COLLAGE_SELECTOR_SCREEN
            }
            is LayoutEditingView -> {
                if ((getLastFragment() as LayoutEditingView).isLabel) {
                    EventSource.LABEL_EDITING_SCREEN
                } else {
                    EventSource.LAYOUT_EDITING_SCREEN
                }
            }
            else -> {
                // An unrecognised top fragment is reported as the photo editing screen.
                EventSource.PHOTO_EDITING_SCREEN
            }
        }
        val paramsList = arrayListOf(
            Pair(EventParamFirebase.EVENT_SOURCE.value, screen.value)
        )
        getFirebaseTrackingManager().logAppEvent(EventNameFirebase.DISPLAYED_MAX_QUEUE_20_IMAGES_DIALOG, paramsList)
    }

    private fun trackingEnterScreenPrintQueue() {
        val screenFrom = getLastFragment()
        val screen: EventSource = when (screenFrom) {
            is HomeView -> {
                EventSource.HOME_SCREEN
            }
            is PhotoEditingView -> {
                EventSource.PHOTO_EDITING_SCREEN
            }
            is CollageEditingView -> {
                if ((getLastFragment() as CollageEditingView).mIsPreCut) {
                    EventSource.PRE_CUT_EDITING_SCREEN
                } else {
                    EventSource.COLLAGE_EDITING_SCREEN
                }
            }
            is MultiSelectPreviewView -> {
                EventSource.PREVIEW_MULTI_IMAGE
            }
            is LayoutSelectorView2 -> {
                EventSource.LAYOUT_SELECTOR_SCREEN
            }
            is PreCutSelectorView -> {
                EventSource.PRE_CUT_SELECTOR_SCREEN
            }
            is CollagePreviewView -> {
                EventSource.COLLAGE_SELECTOR_SCREEN
            }
            is LayoutEditingView -> {
                if ((getLastFragment() as LayoutEditingView).isLabel) {
                    EventSource.LABEL_EDITING_SCREEN
                } else {
                    EventSource.LAYOUT_EDITING_SCREEN
                }
            }
            else -> {
                // An unrecognised top fragment is reported as the photo editing screen, the same
                // fallback as the max-queue event.
                EventSource.PHOTO_EDITING_SCREEN
            }
        }
        val paramsList = arrayListOf(
            Pair(EventParamFirebase.EVENT_SOURCE.value, screen.value)
        )
        getFirebaseTrackingManager().logScreen(EventNameFirebase.ENTER_SCREEN_PRINT_QUEUE, paramsList)
    }

    private fun rebootPrinterIIDevice() {
        val activity = this
        PrinterService.getInstance().rebootPrinterIIDevice {
            // Reboot errors go through the activity's normal error handling.
            activity.onError(it)
        }
    }

    override fun disableButtonPrint(printerError: PrinterError) {
        // The base handling runs first. The queue view is updated only while it is attached.
        super.disableButtonPrint(printerError)
        mPrintQueueView?.disableButtonPrintWhenError(printerError)
    }

    override fun resetImagePrint(imagePath: String) {
        super.resetImagePrint(imagePath)
        mPrintQueueView?.resetImagePrintWhenError(imagePath)
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // While a launch is pending, every touch is consumed so the current screen ignores input.
        if (mPendingActivityLaunch) return true
        return super.dispatchTouchEvent(ev)
    }

    private fun buyPaper() = BrowserUtils.buyPaper(this)

    fun isOverlayGuideDisplayed() = getCurrentFragment() is OverlayGuide ||
            supportFragmentManager.findFragmentByTag(PrinterError.PAPER_EMPTY.nameError) != null

    private fun cancelPrinterStatusTimer() {
        checkPrinterStatusTimer?.run {
            cancel()
            purge()
        }
    }

    private fun startPrinterStatusTimer() {
        checkPrinterStatusTimer = Timer()
        // The first check runs 12000 ms after start, then every 12000 ms on the Timer's own
        // thread, not the main thread. A cancelled Timer cannot be scheduled again, so each start
        // builds a new one.
        checkPrinterStatusTimer?.schedule(object : TimerTask() {
            override fun run() {
                checkAndUpdatePrinterOff()
            }
        }, TIMER_CHECK_STATUS, TIMER_CHECK_STATUS) // 12s
    }

    private fun getAvailablePrinter(macAddress: String): PrinterInfo? {
        for (info in mPrinterService.getListAddedPrinters()) {
            // Exact string comparison, so the address must use the same case and format as the
            // stored macAddress.
            if (macAddress == info.macAddress) {
                return info
            }
        }
        return null
    }

    private fun registerBluetoothDeviceReceiver() {
        val filter = IntentFilter().apply {
            addAction(BluetoothDevice.ACTION_FOUND)
            addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED)
            addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)
            addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
        }
        // The receiver is registered even when discovery cannot start, so state-change broadcasts
        // are still received.
        registerReceiver(bluetoothDeviceReceiver, filter)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (isGrantedPermissionBluetoothAndroid12()) {
                val bluetoothManager = getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
                bluetoothManager.adapter.startDiscovery()
            }
        } else {
            BluetoothAdapter.getDefaultAdapter().startDiscovery()
        }
    }

    private fun isGrantedPermissionBluetoothAndroid12(): Boolean {
        // Below Android 12 this is always true. From Android 12, any one of the three permissions
        // is enough.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.S ||
                checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED ||
                checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED ||
                checkSelfPermission(Manifest.permission.BLUETOOTH_ADVERTISE) == PackageManager.PERMISSION_GRANTED
    }

    private fun unRegisterBluetoothDeviceReceiver() {
        // Discovery is cancelled before the receiver goes away, so no stale scan keeps running
        // between rounds.
        if (isGrantedPermissionBluetoothAndroid12() && BluetoothAdapter.getDefaultAdapter().isDiscovering) {
            BluetoothAdapter.getDefaultAdapter().cancelDiscovery()
        }
        // unregisterReceiver throws if the receiver is not registered. That is logged and ignored
        // so a restart can still register again.
        try {
            unregisterReceiver(bluetoothDeviceReceiver)
        } catch (ex: Exception) {
            DebugLog.e(ex.message ?: "")
        }
    }

    fun showAccessorySystemBluetoothDialog() {
        val currentFragment = getLastFragment()
        if (currentFragment is PrintQueueView) {
            val pairingFlowManager = currentFragment.pairingFlowManager
            // The add-device flow starts only when the print queue is on top and no printer has
            // been added yet.
            if (mPrinterService.getListAddedPrinters().isEmpty()) {
                pairingFlowManager.onSelectAddDevice()
            }
        }
    }

    // Added printers not seen since the last check are marked as offline
    fun checkAndUpdatePrinterOff() {
        // A printer counts as online only if checkAndUpdatePrinterOn added it to onlinePrinters
        // since the previous round. The match uses equals on PrinterInfo.
        for (printer in mPrinterService.getListAddedPrinters()) {
            if (!onlinePrinters.contains(printer)) {
                // Runs on the timer thread, so dialog updates are posted to the main executor.
                getExecutor().mainTaskExecutor().execute {
                    printersDialog?.updatePrinterOff(printer)
                }
            }
        }
        // The flag is cleared only when no added printer was seen during the whole round.
        if (onlinePrinters.isEmpty()) PrinterUtils.setExistedAvailablePrinter(false)
        // Clearing here starts a fresh round. A printer must be found again within the next 12 s
        // or it is marked off.
        onlinePrinters.clear()
        resetListStatusDeviceReceiver()
    }

    fun checkAndUpdatePrinterOn(bluetoothDevice: BluetoothDevice) {
        val deviceMacAddress = bluetoothDevice.address
        // Null when the found device's address is not one of the added printers. Other nearby
        // devices are ignored.
        val printer = getAvailablePrinter(deviceMacAddress)
        if (printer != null) {
            printersDialog?.updatePrinterOn(printer)
            // The same printer can be added more than once in a round. The list is only used for
            // contains and isEmpty, so duplicates have no effect.
            onlinePrinters.add(printer)
            PrinterUtils.setExistedAvailablePrinter(true)
        }
    }

    // Restarts Bluetooth discovery for the next round of status checks
    fun resetListStatusDeviceReceiver() {
        unRegisterBluetoothDeviceReceiver()
        registerBluetoothDeviceReceiver()
    }

    fun setUpPrintersDialog() {
        // For any other top fragment, the previous printersDialog is kept unchanged.
        if (getLastFragment() is BasePrintingFragment) {
            printersDialog = when (getLastFragment()) {
                is HomeView -> {
                    (getLastFragment() as? HomeView)?.pairingFlowManager?.mPrintersDialog
                }
                is PrintQueueView -> {
                    (getLastFragment() as? PrintQueueView)?.pairingFlowManager?.mPrintersDialog
                }
                else -> {
                    // Other printing fragments have no printer dialog, so status updates are
                    // skipped for them.
                    null
                }
            }

        }
    }
}
