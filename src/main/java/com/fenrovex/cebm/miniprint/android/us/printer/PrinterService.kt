/*
 * Serves as the app-wide singleton that sits between UI code and Bluetooth photo printers. It
 * keeps one ISPPConnection per MAC address, tracks the current and last selected printer, and
 * publishes printing, paper, battery-icon, address, scan-countdown and login state as LiveData or
 * StateFlow. A 2-second timer reconnects the last selected paired printer when its link drops.
 * Registered listeners hear about connections, jams, unsupported devices and low battery. Requests
 * branch on PrinterUtils.isPrinterII: those devices run Printer2StartSessionTask before Printer2
 * tasks, and other devices use accessory getters and setters bound to the same connection.
 */
package com.fenrovex.cebm.miniprint.android.us.printer

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.os.Handler
import android.os.Looper
import android.util.ArrayMap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.fenrovex.cebm.miniprint.android.us.ConfigurationConstant
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.dataholder.DatabaseManager
import com.fenrovex.cebm.miniprint.android.us.dataholder.UserDataDefaults
import com.fenrovex.cebm.miniprint.android.us.dataholder.model.PrintingImageEntity
import com.fenrovex.cebm.miniprint.android.us.localization.HelloKittyMode
import com.fenrovex.cebm.miniprint.android.us.notification.NotificationManager
import com.fenrovex.cebm.miniprint.android.us.printer.model.AspectRatio
import com.fenrovex.cebm.miniprint.android.us.printer.model.AutoOffTime
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterInfo
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterInfo3
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterQueueStatus
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterStatusIcon
import com.fenrovex.cebm.miniprint.android.us.printer.model.TimerShoot
import com.fenrovex.cebm.miniprint.android.us.printer.task.GetGPSTask
import com.fenrovex.cebm.miniprint.android.us.printer.task.IPrinterUpgradeFirmwareControl
import com.fenrovex.cebm.miniprint.android.us.printer.task.LiveViewAccessory
import com.fenrovex.cebm.miniprint.android.us.printer.task.PrintImageQueue
import com.fenrovex.cebm.miniprint.android.us.printer.task.PrinterAccessoryGetter
import com.fenrovex.cebm.miniprint.android.us.printer.task.PrinterAccessorySetter
import com.fenrovex.cebm.miniprint.android.us.printer.task.PrinterShooting
import com.fenrovex.cebm.miniprint.android.us.printer.task.PrinterTimerGPSTask
import com.fenrovex.cebm.miniprint.android.us.printer.task.PrinterUpgradeFirmware
import com.fenrovex.cebm.miniprint.android.us.printer.task.PrinterUpgradeTmd
import com.fenrovex.cebm.miniprint.android.us.printer.task.RequestPrintImageAccessory
import com.fenrovex.cebm.miniprint.android.us.printer.task.StopLiveViewUseCase
import com.fenrovex.cebm.miniprint.android.us.printer.task.UpdatePrinterType
import com.fenrovex.cebm.miniprint.android.us.printer.task.printer2.IPrinter2UpgradeFirmwareControl
import com.fenrovex.cebm.miniprint.android.us.printer.task.printer2.Printer2GetInfoTask
import com.fenrovex.cebm.miniprint.android.us.printer.task.printer2.Printer2GetSettingTask
import com.fenrovex.cebm.miniprint.android.us.printer.task.printer2.Printer2GetStatusTask
import com.fenrovex.cebm.miniprint.android.us.printer.task.printer2.Printer2RebootTask
import com.fenrovex.cebm.miniprint.android.us.printer.task.printer2.Printer2SetSettingTask
import com.fenrovex.cebm.miniprint.android.us.printer.task.printer2.Printer2StartSessionTask
import com.fenrovex.cebm.miniprint.android.us.printer.task.printer2.Printer2UpgradeFirmwareTask
import com.fenrovex.cebm.miniprint.android.us.scenes.base.LastPrinterConnectedListener
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.model.FrameColorViewData
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.LiveStreamView
import com.fenrovex.cebm.miniprint.android.us.utils.Constant
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog
import com.fenrovex.cebm.miniprint.android.us.utils.GPSUtils
import com.fenrovex.cebm.miniprint.android.us.utils.TimeUtils
import com.fenrovex.cebm.miniprint.android.us.utils.threadpool.DefaultExecutor
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.FirebaseHelper
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.FirebaseTrackingManager
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param.Model
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.HashSet
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Callers reach the shared instance through the companion's getInstance. Every field below is
 * therefore process-wide state that screens share rather than own.
 */
class PrinterService : IPrinterService {

    /**
     * This is exposed as read-only LiveData. setPaperMismatch casts it back to MutableLiveData and
     * uses postValue, so it may be written from background threads.
     */
    private val isPaperMismatch: LiveData<Boolean> = MutableLiveData<Boolean>()

    /**
     * This starts at false so observers get a defined value before any print begins.
     * setPrintingStatus and getPrintingStatus use this same object.
     */
    private val isPrinting: LiveData<Boolean> = MutableLiveData<Boolean>(false)

    /**
     * setCurrentPrinter posts the printer's MAC here when it accepts a printer, and posts null
     * when it clears the current printer.
     */
    private val currentPrinterMacAddress: LiveData<String?> = MutableLiveData()

    /**
     * This is null on hardware without a Bluetooth adapter. bluetoothEnable then returns false,
     * and the check timer treats that as "Bluetooth off".
     */
    private val mBluetoothAdapter: BluetoothAdapter? by lazy { BluetoothAdapter.getDefaultAdapter() }

    /**
     * This is Lazy, so the queue is only built when getMPrinterQueue first reads it.
     */
    private val mPrinterQueue: Lazy<PrintImageQueue> = lazy { PrintImageQueue() }

    val mPrinterManager: IPrinterManager by lazy {
        PrinterManager.getInstance()
    }

    /**
     * The map is keyed by MAC address. On first access it is seeded only with a connection for the
     * last selected printer. removePrinter and removePrinterConnection take entries out, and the
     * "!!" on the MAC assumes a stored printer always has an address.
     */
    val mPrinterConnection: Lazy<ArrayMap<String, ISPPConnection>> = lazy {
        ArrayMap<String, ISPPConnection>().apply {
            getMLastSelectedPrinter()?.let { put(it.macAddress!!, SPPConnection.newInstance(it.macAddress!!)) }
        }
    }

    /**
     * startCheckingPrinter cancels and replaces this on every call, so only one checking timer
     * runs at a time.
     */
    private var mCheckPrinterTimer: Timer? = null
    /**
     * waitUpdateUuidBluetoothDevice shares this timer. addNewPrinter's 30-second timeout and
     * stopCheckingPrinter cancel it, and that also stops any pending UUID poll.
     */
    var checkUuidTimer: Timer? = null
    /**
     * resetConnectionAfterUpdateTmd uses this to poll a Printer II connection every 100 ms after a
     * TMD update.
     */
    var checkTaskQueueTimer: Timer? = null
    /**
     * When true, each tick of the check timer returns right after the Bluetooth test, so no
     * reconnect is tried.
     */
    var mIsStopCheckListPrinter = false

    /**
     * This holds the control from the last upgradeFirmware call. disConnectTimeOut tells it about
     * a timeout.
     */
    private var mUpgradeFirmwareControl: IPrinterUpgradeFirmwareControl? = null
    /**
     * This is the Printer II equivalent of mUpgradeFirmwareControl, set by upgradeFirmwarePrinter2
     * and also notified by disConnectTimeOut.
     */
    private var mUpgradeFirmwarePrinter2Control: IPrinter2UpgradeFirmwareControl? = null
    /**
     * The firmware listeners set this to true on start and to false on error or success.
     * disConnectTimeOut also forces it back to false.
     */
    private var mIsUpgrading = false
    /**
     * The TMD listener in upgradeTmd keeps this true while progress arrives. It is cleared on
     * success or on any error other than BUSY.
     */
    private var mIsUpgradingTMD = false
    /**
     * This is true for HARDWARE_UPGRADING_TIME (15 s) after a successful firmware upgrade. During
     * that window the check timer does not reconnect the last printer while the device restarts.
     */
    private var mIsHardwareUpgrading = false
    private var mPrinterShooting: PrinterShooting? = null
    /**
     * This is only read and written through isFirstPrintingSection and
     * setFirstPrintingSectionState.
     */
    private var isFirstPrintingSectionForOldPrinters: Boolean = true

    /**
     * setLiveView creates this. The completion callback of stopLiveView sets it back to null, and
     * the other live-view calls become no-ops while it is null.
     */
    var mLiveViewAccessory: LiveViewAccessory? = null
    /**
     * This is created together with mLiveViewAccessory on the same connection and cleared with it.
     * requestPrintImageCapture and the keep-alive calls do nothing while it is null.
     */
    var mRequestPrintImageAccessory: RequestPrintImageAccessory? = null
    /**
     * The starting value is the persisted last printer. Reads go through getMLastSelectedPrinter,
     * so the value is hidden once the printer is no longer added.
     */
    private var mLastSelectedPrinter: PrinterInfo? = UserDataDefaults.getInstance().lastConnectPrinter

    /**
     * The first icon comes from the last selected printer. LiveData.setValue may only run on the
     * main thread, so when the object is built elsewhere the value is posted instead.
     */
    private val statusIcon: LiveData<PrinterStatusIcon> =
        MutableLiveData<PrinterStatusIcon>().apply {
            if (Looper.getMainLooper() !== Looper.myLooper()) {
                postValue(PrinterStatusIcon.getPrinterStatusIcon(getMLastSelectedPrinter()))
            } else {
                value = PrinterStatusIcon.getPrinterStatusIcon(getMLastSelectedPrinter())
            }
        }
    /**
     * This caches the newest PrinterInfo per MAC from status and setting reads.
     * getListAddedPrinters copies fields from it for connected printers, and the check timer
     * removes an entry when its link is down.
     */
    private var mPrinterConnectingInfo: ArrayMap<String, PrinterInfo> = ArrayMap()

    /**
     * Listeners are held through WeakReference so that registering does not keep screens alive. An
     * entry whose referent was collected returns null from get() and is skipped by every notifying
     * loop.
     */
    val mLastPrinterConnectListener =
        HashSet<WeakReference<LastPrinterConnectedListener>>()

    /**
     * This is the OnConnectingListener that the check timer last subscribed to the last printer's
     * connection. It is kept so the next reconnect attempt can unsubscribe it first instead of
     * stacking listeners.
     */
    private var lastPrinterListener: OnConnectingListener? = null
    private val firebaseTrackingManager: FirebaseTrackingManager by lazy { FirebaseTrackingManager.getInstance() }
    /**
     * This holds analytics parameters. trackingConnectPrinterAmplitude fills it from the current
     * printer, and the setters let other code override it.
     */
    private var modelParam: Model = Model.UN_KNOW_MODEL
    private var printerId: String = ""

    /**
     * This is true while the low-battery warning counts as shown. It stops the 20% warning from
     * being sent again until the level leaves the warning band.
     */
    private var isShowDialogWarningBatteryLow = false
    /**
     * This is the latest battery level given to warningPrinterBatteryLow20Percent. It starts at 0
     * before any report.
     */
    private var currentPrinterBattery = 0

    /**
     * This is the milliseconds left in the smartsheet scan countdown. It starts at
     * TIME_DELAY_SCANNING_SMARTSHEET (10000) and scanningSmartsheet counts it down by 1000 each
     * second.
     */
    private val _scanningSmartsheetTimeLeft = MutableStateFlow(TIME_DELAY_SCANNING_SMARTSHEET)
    private var _isUserChanged: Boolean = false
    private val _isLoggedIn = MutableStateFlow(Constant.LoggingState.NOT_LOGGED_IN)
    /**
     * setLoggedIn keeps this true only while the last state it received was LOGGED_IN.
     */
    private var checkLoggedIn: Boolean = false
    /**
     * This is the running countdown coroutine. Starting a new scan or stopping one cancels it.
     */
    private var scanningSmartsheetJob: Job? = null

    fun isPaperMismatch(): LiveData<Boolean> {
        return isPaperMismatch
    }

    fun isPrintingLiveData(): LiveData<Boolean> {
        return isPrinting
    }

    override fun getCurrentPrinterMacAddress(): LiveData<String?> {
        return currentPrinterMacAddress
    }

    private fun getMPrinterQueue(): PrintImageQueue {
        return mPrinterQueue.value
    }

    /**
     * The stored printer is returned only while PrinterManager still lists its MAC as added, so a
     * removed printer reads as null. An unsupported stored printer is reported to FirebaseHelper
     * but is still returned.
     */
    fun getMLastSelectedPrinter(): PrinterInfo? {
        val lastPrinter = mLastSelectedPrinter
        if (lastPrinter != null && !PrinterUtils.isPrinterSupported(lastPrinter)) {
            val error =
                IllegalStateException("mLastSelectedPrinter should always return a compatible printer")
            FirebaseHelper.log(error)
        }
        return lastPrinter?.takeIf {
            mPrinterManager.hasAddedPrinter(it.macAddress)
        }
    }

    /**
     * A rejected value leaves the earlier selection in place rather than clearing it. Passing null
     * always clears it.
     */
    private fun setMLastSelectedPrinter(value: PrinterInfo?) {
        // the currentPrinter should always be compatible
        if (value != null && !PrinterUtils.isPrinterSupported(value)) {
            DebugLog.w("Connected printer not compatible, not saved to mLastSelectedPrinter")
            return
        }
        mLastSelectedPrinter = value
    }

    override fun getStatusIcon(): LiveData<PrinterStatusIcon> {
        return statusIcon
    }

    /**
     * Callers get a read-only view of the countdown. Only scanningSmartsheet,
     * resetScanningTimeLeft and stopScanningSmartsheet change it.
     */
    override fun getScanningSmartsheetTimeLeft(): StateFlow<Long> =
        _scanningSmartsheetTimeLeft.asStateFlow()


    override fun isLoggedIn(): StateFlow<Constant.LoggingState> = _isLoggedIn.asStateFlow()

    override fun getPrintingStatus(): LiveData<Boolean> {
        return isPrinting
    }

    /**
     * postValue makes this callable from any thread. If several values are posted before the main
     * thread runs, observers see only the last one.
     */
    override fun setPrintingStatus(isPrint: Boolean) {
        (isPrinting as MutableLiveData).postValue(isPrint)
    }

    override fun getPaperMismatchLiveData(): LiveData<Boolean> {
        return isPaperMismatch
    }

    override fun setPaperMismatch(isMismatch: Boolean) {
        (isPaperMismatch as MutableLiveData).postValue(isMismatch)
    }

    /**
     * The icon is rebuilt from product code and level in one post. The same level then goes
     * through the low-battery warning rules.
     */
    override fun updateBattery(productCode: Int, batteryLevel: Int) {
        (statusIcon as MutableLiveData).postValue(
            PrinterStatusIcon.getPrinterStatusIcon(
                productCode,
                batteryLevel
            )
        )
        warningPrinterBatteryLow20Percent(batteryLevel)
    }

    /**
     * The level is stored first so the checks below compare against the new value. Inside the
     * WARNING band the warning is raised once per episode. Outside the band it is cleared only
     * when the rules below allow it.
     */
    override fun warningPrinterBatteryLow20Percent(newPrinterBattery: Int) {
        if (getCurrentPrinterBatteryLevel() != newPrinterBattery) {
            setCurrentPrinterBatteryLevel(newPrinterBattery)
        }

        // The band includes its start value and excludes its end value.
        if (ConfigurationConstant.BatteryLevel.WARNING.start <= getCurrentPrinterBatteryLevel() &&
            getCurrentPrinterBatteryLevel() < ConfigurationConstant.BatteryLevel.WARNING.end
        ) {
            // The flag is set before listeners are called, so repeated readings in the band do not
            // notify again. Listeners are called on the main executor because they drive UI.
            if (!isShowBatteryLowWarning()) {
                setShowBatteryLowWarning(true)
                DefaultExecutor.getInstance().mainTaskExecutor().execute {
                    for (listener in mLastPrinterConnectListener) {
                        listener.get()?.onWarningBatteryLow20Percent()
                    }
                }
            }
        } else {
            // Example: at level 28 with usbStatus 0, the check below returns and the warning
            // stays. At level 28 with usbStatus 1, or at level 35, the flag is cleared, so a later
            // drop into the band warns again.
            if (isShowBatteryLowWarning()) {
                // keep the warning up to 30%, unless the printer is above 25% and on USB
                if ((getCurrentPrinterBatteryLevel() <= 25 || getCurrentPrinter()?.usbStatus != 1) &&
                    getCurrentPrinterBatteryLevel() <= 30
                ) {
                    return
                }
                setShowBatteryLowWarning(false)
            }
        }
    }


    /**
     * Besides resetting the icon to the last printer's idle state, this clears the warning flag.
     * The next connection can then raise the low-battery warning afresh.
     */
    private fun updatePrinterStatusIconDisconnected() {
        (statusIcon as MutableLiveData).postValue(PrinterStatusIcon.getPrinterStatusIcon(getMLastSelectedPrinter()))
        setShowBatteryLowWarning(false)
    }

    /**
     * A new Timer runs the check at once and then every 2000 ms on the timer's own thread. Each
     * tick looks at every known connection and only tries to reconnect the last selected printer
     * when it is still paired and idle.
     */
    override fun startCheckingPrinter() {
        mCheckPrinterTimer?.cancel()
        mCheckPrinterTimer = Timer()
        mCheckPrinterTimer!!.schedule(object : TimerTask() {
            override fun run() {
                // When Bluetooth is off the current printer is cleared. Through
                // setCurrentPrinter(null) this also resets the icon and disconnects the old
                // current printer.
                if (!bluetoothEnable()) {
                    setCurrentPrinter(null)
                    return
                }
                if (mIsStopCheckListPrinter)
                    return
                // The loop works on a copy of the map, so connections added or removed meanwhile
                // do not break iteration.
                for ((deviceAddress, connection) in mPrinterConnection.value.toList()) {
                    var isInList = false
                    // The paired-device list is fetched again for each connection. A MAC that is
                    // no longer bonded is left alone.
                    val listPrinterPaired = getListPairedPrinters()
                    if (listPrinterPaired.isNotEmpty()) {
                        for (pairedDevice in listPrinterPaired) {
                            if (pairedDevice.address == deviceAddress) {
                                isInList = true
                                break
                            }
                        }
                    }
                    // Action is taken only when the device is still paired and its link is neither
                    // up nor being set up. A connection that is already connecting is never
                    // disturbed.
                    if (!connection.isConnected() && !connection.isConnecting() && isInList) {
                        // Dropping the cached info keeps getListAddedPrinters from showing stale
                        // battery or firmware data for a disconnected printer.
                        removePrinterConnectingInfo(deviceAddress)

                        // The listener set is copied under its lock, so calls made while iterating
                        // cannot conflict with subscribe or unsubscribe.
                        for (listener in synchronized(mLastPrinterConnectListener) { mLastPrinterConnectListener.toList() }) {
                            val iListener = listener.get()
                            iListener?.hideDialogPaperJamPlutoII()
                        }

                        val lastPrinterInfo = getMLastSelectedPrinter()
                        // Only the last selected printer is reconnected. Nothing is done during
                        // the 15 s after a firmware upgrade, while the device may be restarting.
                        if (deviceAddress == lastPrinterInfo?.macAddress && !mIsHardwareUpgrading) {

                            // The previous listener is removed before a new one is made, so each
                            // tick leaves at most one StartCheckingPrinterListener on the
                            // connection.
                            lastPrinterListener?.let {
                                connection.unsubscribeConnecting(it)
                            }

                            lastPrinterListener =
                                StartCheckingPrinterListener(this@PrinterService, connection)

                            lastPrinterListener?.let {
                                connection.subscribeConnecting(it, true)
                            }
                            // connect() is only called while the application flag says it is in
                            // the foreground. Otherwise the subscribed listener just waits for
                            // connection events.
                            if (PhotoPrinterApplication.getInstance().isAppForceForceGround) {
                                connection.connect()
                            }
                        }
                    }
                }
            }
        }, 0, 2000)
    }


    override fun stopCheckListPrinter(isStopCheckPrinter: Boolean) {
        mIsStopCheckListPrinter = isStopCheckPrinter
    }

    /**
     * When the GPS preference is off, 0.0 is sent for both coordinates. The current time and
     * timezone are always sent, and the callback only logs.
     */
    fun setLocationTimer(macAddress: String) {
        val isGPSLocation = UserDataDefaults.getInstance().gpson
        val latti = if (isGPSLocation) GPSUtils.getGPS(0) else 0.0
        val longti = if (isGPSLocation) GPSUtils.getGPS(1) else 0.0

        setLocationTimer(
            macAddress, false, latti, longti, TimeUtils.getTime(),
            TimeUtils.getTimezone()
        ) { _: PrinterInfo3?, _: PrinterError? ->
            DebugLog.d("Set success")
        }
    }

    override fun getCurrentPrinter(): PrinterInfo? {
        return mPrinterManager.currentPrinter
    }

    /**
     * The inner "return true" leaves the whole function because let is inline. Any path that does
     * not reach it (no current printer, no connection, not connected) falls through to the last
     * let, which yields false.
     */
    override fun isCurrentPrinterReady(): Boolean {
        return mPrinterManager.currentPrinter?.let {
            mPrinterConnection.value[it.macAddress]?.let { connection ->
                if (connection.isConnected()) {
                    return true
                }
            }
        }.let {
            false
        }
    }

    /**
     * The result is null when no connection is registered for the MAC. Callers that add "!!" fail
     * in that case.
     */
    override fun getConnection(macAddress: String) = mPrinterConnection.value[macAddress]

    /**
     * The result is null when there is no current printer or no connection for it.
     */
    override fun getCurrentConnection() = getCurrentPrinter()?.let {
        getConnection(it.macAddress!!)
    }

    /**
     * With a current printer, the status read's printer info is dropped and only its error is
     * passed on. With no current printer and print state NONE, DISCONNECT is reported without
     * contacting any device.
     */
    override fun getPrinterStatus(callback: (PrinterError?) -> Unit) {
        if (getCurrentPrinter() != null) {
            val connection = getConnection(getCurrentPrinter()!!.macAddress!!)!!
            getPrinterInfo(connection) { _, _, printerError -> callback.invoke(printerError) }
        } else if (isStatePrintNone().not()) {
            val connection = getConnection(getCurrentPrinter()!!.macAddress!!)!!
            getPrinterInfo(connection) { _, _, printerError -> callback.invoke(printerError) }
        } else {
            callback.invoke(PrinterError.DISCONNECT)
        }
    }


    /**
     * Printer info is sent once per connection before each is dropped without notifying its
     * listeners. Both the check timer and the UUID timer are then cancelled, so no reconnect
     * follows.
     */
    override fun stopCheckingPrinter() {
        for ((_, connection) in mPrinterConnection.value.toList()) {
            handleSendPrinterInfoToSever()
            connection.disconnectWithoutNotify()
        }
        mCheckPrinterTimer?.cancel()
        checkUuidTimer?.cancel()
    }

    override fun getTotalGreenDotsImage(): Int {
        return getMPrinterQueue().listImageGreenDot.size
    }

    override fun getCurrentPrintingImageState(): PrintImageQueue.PrintingImageState? {
        return getMPrinterQueue().currentPrintingImageState
    }

    /**
     * The queue is pointed at the current printer's registered SPP connection and a new OPP
     * connection for the same MAC before it resumes. Without a registered connection, the queue's
     * listener gets UNKNOWN_ERROR.
     */
    override fun continuePrintQueue() {
        val currentPrinter = mPrinterManager.currentPrinter
        if (currentPrinter != null && mPrinterConnection.value[currentPrinter.macAddress!!] != null) {
            getMPrinterQueue().sppConnection =
                mPrinterConnection.value[currentPrinter.macAddress!!]!!
            getMPrinterQueue().oppConnection = OPPConnection.newInstance(currentPrinter.macAddress!!)
            getMPrinterQueue().continuePrintQueue()
        } else {
            getMPrinterQueue().mListener?.get()?.onError(PrinterError.UNKNOWN_ERROR)
        }
    }

    /**
     * This works like the variant above, but when no connection is found the callback also gets
     * DISCONNECT, so callers always hear back.
     */
    override fun continuePrintQueue(callback: (PrinterError?) -> Unit) {
        val currentPrinter = mPrinterManager.currentPrinter
        if (currentPrinter != null && mPrinterConnection.value[currentPrinter.macAddress!!] != null) {
            getMPrinterQueue().sppConnection =
                mPrinterConnection.value[currentPrinter.macAddress!!]!!
            getMPrinterQueue().oppConnection = OPPConnection.newInstance(currentPrinter.macAddress!!)
            getMPrinterQueue().continuePrintQueue(callback)
        } else {
            getMPrinterQueue().mListener?.get()?.onError(PrinterError.UNKNOWN_ERROR)
            callback.invoke(PrinterError.DISCONNECT)
        }
    }

    override fun setListenerPrintImage(listener: PrintImageQueue.MultipleSendingProgressListener?) {
        // Only a WeakReference is stored. A listener that nobody else holds is collected and
        // silently stops getting progress.
        getMPrinterQueue().mListener = WeakReference(listener)
    }

    override fun setPrintImageMode(statusPrint: PrintImageQueue.StatusPrint) {
        getMPrinterQueue().setPrintMode(statusPrint)
    }

    /**
     * The PrinterInfo objects from PrinterManager are changed in place and returned. Cached fields
     * are copied only when the printer is both connected and cached. The connecting flag ends up
     * true only for the connected current printer.
     */
    override fun getListAddedPrinters(): List<PrinterInfo> {
        val listAddedPrinters = mPrinterManager.listAddedPrinters()
        for (printer in listAddedPrinters) {
            val currentPrinter = mPrinterManager.currentPrinter
            val tempPrinter = mPrinterConnectingInfo[printer.macAddress!!]
            val connection = mPrinterConnection.value[printer.macAddress!!]
            val isConnected = connection?.isConnected() ?: false
            if (isConnected && tempPrinter != null) {
                printer.batteryLevel = tempPrinter.batteryLevel
                printer.serialNumber = tempPrinter.serialNumber
                printer.numberOfPhotoPrinted = tempPrinter.numberOfPhotoPrinted
                printer.autoPowerOff = tempPrinter.autoPowerOff
                printer.firmwareVersion = tempPrinter.firmwareVersion
                printer.tmdVersion = tempPrinter.tmdVersion
                printer.productCode = tempPrinter.productCode
                // An empty saved name is replaced by getDisplayName(). A null name throws at "!!".
                printer.name = if (printer.name!!.isEmpty()) printer.getDisplayName() else printer.name
                printer.colorID = tempPrinter.colorID
            }

            val isCurrentPrinter = currentPrinter != null && currentPrinter.macAddress.equals(printer.macAddress)
            printer.connecting = isConnected && isCurrentPrinter
        }
        return listAddedPrinters
    }

    override fun getListPairedPrinters(): List<BluetoothDevice> {
        return mPrinterManager.listPairedPrinters()
    }

    /**
     * An existing connection for the MAC is reused, otherwise a new SPPConnection is made. A
     * connected device waits for the UUID check and then reads info. Otherwise a connect is
     * started under a 30-second timeout. The callback always gets true as its first value; a null
     * PrinterInfo signals failure. An unsupported printer is disconnected after the callback.
     */
    override fun addNewPrinter(deviceAddress: String, function: (Boolean, PrinterInfo?) -> Unit) {
        val newConnection = if (getConnection(deviceAddress) != null)
            getConnection(deviceAddress)!!
        else SPPConnection.newInstance(deviceAddress)
        newConnection.let {
            if (it.isConnected()) {
                val device: BluetoothDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(deviceAddress)
                waitUpdateUuidBluetoothDevice(device) {
                    if (isPrinterII(deviceAddress)) {
                        // Printer II devices need a session first. The session's status value is
                        // passed on as the batteryLevel argument, and with isAddNew false the
                        // simple read path below is taken.
                        startSession(it) { _, status ->
                            getPrinterInfo(it, device, deviceAddress, true, false, status) { printerInfo ->
                                function.invoke(true, printerInfo)
                                if (printerInfo != null && !PrinterUtils.isPrinterSupported(printerInfo)) {
                                    disconnectIncompatibleDevice(it)
                                }
                            }
                        }
                    } else {
                        getPrinterInfo(it, device, deviceAddress) { printerInfo ->
                            function.invoke(true, printerInfo)
                            if (printerInfo != null && !PrinterUtils.isPrinterSupported(printerInfo)) {
                                disconnectIncompatibleDevice(it)
                            }
                        }
                    }
                }
            } else {
                // Handler() binds to the calling thread's Looper, so this branch must run on a
                // thread that has one. After TIMEOUT_CONNECTING (30 s) the UUID poll stops,
                // failure is reported and the listener is detached.
                val handlerErrorConnecting = Handler()
                val mPrinterAdditionListener = AddNewPrinterListener(it, this, handlerErrorConnecting, function)

                handlerErrorConnecting.postDelayed({
                    checkUuidTimer?.cancel()
                    function.invoke(true, null)
                    it.unsubscribeConnecting(mPrinterAdditionListener)
                }, TIMEOUT_CONNECTING)

                // When a connect is already underway, only the listener is attached, so no second
                // connect is started.
                if (it.isConnecting()) {
                    it.subscribeConnecting(mPrinterAdditionListener, true)
                } else {
                    it.connect(mPrinterAdditionListener)
                }
            }
        }
    }

    /**
     * This does nothing without a last selected printer. Otherwise the voltage notification logic
     * runs for that printer's MAC.
     */
    fun handleLogicShowNotificationVoltage() {
        getMLastSelectedPrinter()?.let {
            NotificationManager(PhotoPrinterApplication.getInstance())
                .handleShowNotificationVoltagePrinter(
                    it.macAddress!!
                    , true
                )
        }
    }

    /**
     * There are two paths. Printer II devices being added read full device info, merge in status,
     * save the printer and read settings. Every other call reads status and saves the printer only
     * when isAddNew is set and the printer is compatible. A failed read yields a placeholder
     * PrinterInfo with connecting = true, so the callback always gets a non-null value.
     */
    fun getPrinterInfo(
        newConnection: ISPPConnection,
        device: BluetoothDevice,
        deviceAddress: String,
        isPlutoII: Boolean = false,
        isAddNew: Boolean = false,
        batteryLevel: Int = 0,
        function: (PrinterInfo?) -> Unit
    ) {
        // Printer2GetInfoTask supplies the device's own info. An incompatible result goes straight
        // to the callback without status merge or saving.
        if (isPlutoII && isAddNew) {
            Printer2GetInfoTask(newConnection).request { printerInfo, deviceAddressGet, _ ->
                if (printerInfo != null) {
                    if (
                        PrinterUtils.getPrinterCompatibility(printerInfo) ==
                        PrinterUtils.Compatibility.COMPATIBLE
                    ) {
                        // Error, battery, USB and queue fields come from a separate status read
                        // layered over the device info.
                        getPrinterInfo(newConnection) { printer, _, _ ->
                            printerInfo.apply {
                                if (printer != null) {
                                    errorCode = printer.errorCode
                                    this.batteryLevel = printer.batteryLevel
                                    usbStatus = printer.usbStatus
                                    printerQueueStatus = printer.printerQueueStatus
                                    printerQueueFlags = printer.printerQueueFlags
                                }
                                name = device.name
                                // The address the device reports is used when it is a valid
                                // Bluetooth address. Otherwise the address the system knows for
                                // the device is used.
                                macAddress =
                                    if (PrinterUtils.isValidBluetoothAddress(deviceAddressGet))
                                        deviceAddressGet!!
                                    else
                                        device.address
                                // The batteryLevel argument is applied last, so it replaces any
                                // level copied from the status read. For example, status 80 with
                                // argument 3 ends as 3.
                                this.batteryLevel = batteryLevel
                            }
                            // Saving happens only if no added printer already has this MAC. This
                            // keeps repeated add attempts from creating duplicates.
                            val isSaved = getListAddedPrinters().any {
                                it.macAddress == deviceAddress
                            }
                            if (isSaved.not() && PrinterUtils.isPrinterSupported(printerInfo)) {
                                mPrinterManager.addPrinter(
                                    deviceAddress,
                                    device.name,
                                    printerInfo.serialNumber,
                                    printerInfo.productCode
                                )
                            }
                            // Only supported printers go on to the settings read, which also makes
                            // them the current printer. Others are returned as they are.
                            if (PrinterUtils.isPrinterSupported(printerInfo)) {
                                getSettingPlutoII(newConnection, printerInfo) { info ->
                                    function.invoke(info)
                                }
                            } else {
                                function.invoke(printerInfo)

                            }
                        }
                    } else {
                        function.invoke(printerInfo)
                    }
                } else {
                    val printerInfoTemp =
                        PrinterInfo(
                            name = device.name,
                            macAddress = deviceAddress,
                            connecting = true
                        )
                    function.invoke(printerInfoTemp)
                }
            }
            return
        }

        // This path uses the plain status read. The device's Bluetooth name replaces whatever name
        // the read returned.
        getPrinterInfo(newConnection) { printerInfo, _, _ ->
            if (printerInfo != null) {
                printerInfo.name = device.name
                val isHasPrinter = getListAddedPrinters().any {
                    it.macAddress == deviceAddress
                }
                if (isHasPrinter.not()) {
                    // Only a new, fully compatible printer being added is saved. Reconnects of
                    // known printers never add entries.
                    if (isAddNew && PrinterUtils.getPrinterCompatibility(printerInfo) ==
                        PrinterUtils.Compatibility.COMPATIBLE
                    ) {
                        mPrinterManager.addPrinter(
                            deviceAddress,
                            device.name,
                            printerInfo.serialNumber,
                            printerInfo.productCode
                        )
                    }
                }
                // Printer II devices take the battery value from the argument, then read settings,
                // which update the cache and current printer.
                if (isPlutoII) {
                    printerInfo.batteryLevel = batteryLevel
                    getSettingPlutoII(newConnection, printerInfo) { info ->
                        function.invoke(info)
                    }
                } else {
                    function.invoke(printerInfo)
                }
            } else {
                val printerInfoTemp = PrinterInfo(
                    name = device.name ?: "",
                    macAddress = deviceAddress,
                    connecting = true
                )
                function.invoke(printerInfoTemp)
            }
        }
    }

    /**
     * A copy of the given printer is filled in, so the caller's object is not changed. When
     * settings arrive they are merged, cached and made current. When none arrive, the callback
     * gets the unchanged copy and the current printer stays as it was.
     */
    fun getSettingPlutoII(
        newConnection: ISPPConnection,
        printer: PrinterInfo,
        callBack: (PrinterInfo?) -> Unit
    ) {
        Printer2GetSettingTask(newConnection).request { curSetting, _ ->
            val printerInfo = printer.copy()
            curSetting?.let {
                printerInfo.autoPowerOff = curSetting.autoPowerOff
                printerInfo.firmwareVersion = curSetting.firmwareVersion
                printerInfo.tmdVersion = curSetting.tmdVersion
                printerInfo.numberOfPhotoPrinted = curSetting.numberOfPhotoPrinted
                printerInfo.colorID = curSetting.colorID
                updatePrinterConnectingInfo(printerInfo)
                setCurrentPrinter(printerInfo)
            }
            callBack.invoke(printerInfo)
        }
    }

    /**
     * The protocol is chosen by the connection's address. Both branches hand the task's three
     * results straight to the callback.
     */
    override fun getPrinterInfo(
        isppConnection: ISPPConnection,
        callback: (PrinterInfo?, String?, PrinterError?) -> Unit
    ) {
        if (PrinterUtils.isPrinterII(isppConnection.deviceAddress)) {

            Printer2GetStatusTask(isppConnection).request { printerInfo, deviceAddress, error ->
                callback.invoke(printerInfo, deviceAddress, error)
            }
        } else {
            PrinterAccessoryGetter(isppConnection).request { printerInfo, address, errorCode ->
                callback(printerInfo, address, errorCode)
            }
        }
    }

    /**
     * The connection is taken out of the map and disconnected before the stored printer is
     * removed, and the voltage notification is cancelled. The last selection is cleared if it
     * pointed at this MAC. The Boolean comes from PrinterManager.
     */
    override fun removePrinter(macAddress: String): Boolean {
        mPrinterConnection.value.remove(macAddress)?.disconnect()
        cancelNotificationVoltagePrinterII(macAddress)
        if (getMLastSelectedPrinter()?.macAddress == macAddress) {
            setMLastSelectedPrinter(null)
        }
        return mPrinterManager.removePrinter(macAddress)
    }

    private fun cancelNotificationVoltagePrinterII(macAddress: String) {
        val notificationId = DatabaseManager.getInstance().getIdPrinterIINotification(macAddress)
        // A value of -1 means no notification id is stored for this MAC, so there is nothing to
        // cancel.
        if (notificationId != -1) {
            NotificationManager(PhotoPrinterApplication.getInstance())
                .cancelNotificationVoltagePrinter(notificationId, macAddress)
        }
    }

    override fun getListPrintingImageQueue(): List<PrintingImageEntity> {
        return getMPrinterQueue().listImageQueue
    }

    override fun removePrinterQueue(image: PrintingImageEntity) {
        getMPrinterQueue().removeImageQueue(image)
    }

    override fun changeStatusImage(image: PrintingImageEntity) {
        getMPrinterQueue().changeStatusImageQueue(image)
    }

    /**
     * Unlike most queue calls here, adding and removing clones goes through PrinterManager rather
     * than the PrintImageQueue.
     */
    override fun increaseImageQueue(image: PrintingImageEntity, indexClone: Int) {
        mPrinterManager.addToIndexClone(image, indexClone)
    }

    override fun decreaseImageQueue(image: PrintingImageEntity, indexClone: Int) {
        mPrinterManager.decreaseImageQueue(image, indexClone)
    }

    override fun getNumberImageQueue(): Int {
        return mPrinterManager.numberImageQueue
    }

    override fun getFirstImageQueue(): PrintingImageEntity? {
        return getMPrinterQueue().getFirstImageQueue()
    }

    override fun cancelPrintImageQueue() {
        getMPrinterQueue().cancelPrintImageQueue()
    }

    override fun changeOrderImage(image: PrintingImageEntity) {
        getMPrinterQueue().changeOrderImageQueue(image)
    }

    override fun getAmountGroupByStatus(statusImage: Int): Int {
        return getMPrinterQueue().getAmountGroupByStatus(statusImage)
    }

    @Synchronized
    override fun setCurrentPrinter(printerInfo: PrinterInfo?) {
        // A printer with a valid MAC becomes the last selected one, is persisted and is published.
        // Null or an invalid address takes the disconnect branch instead.
        if (printerInfo != null && PrinterUtils.isValidBluetoothAddress(printerInfo.macAddress)) {
            setMLastSelectedPrinter(printerInfo)
            UserDataDefaults.getInstance().lastConnectPrinter = printerInfo
            (currentPrinterMacAddress as MutableLiveData).postValue(printerInfo.macAddress)
        } else {
            updatePrinterStatusIconDisconnected()
            handleSendPrinterInfoToSever()
            // getCurrentPrinter still returns the previous printer here, because the manager is
            // only updated below. So this disconnects the printer being replaced.
            getCurrentPrinter()?.let { mPrinterConnection.value[it.macAddress] }?.disconnectWithoutNotify()
            (currentPrinterMacAddress as MutableLiveData).postValue(null)
        }

        // This runs after both branches, so the manager also stores a printer whose address was
        // invalid.
        mPrinterManager.currentPrinter = printerInfo
    }

    override fun isPrinting(): Boolean {
        return getMPrinterQueue().isPrinting()
    }

    /**
     * The answer is true when there is no current printer or no connection for it. Only a
     * registered connection can report a busy state.
     */
    override fun isStatePrintNone(): Boolean {
        return getInstance().getCurrentPrinter()?.let {
            getConnection(it.macAddress!!)?.isStatePrintNone() ?: true
        } ?: true
    }

    /**
     * The answer is false when there is no current printer or no connection for it.
     */
    override fun isStatePrintUpdate(): Boolean {
        return getInstance().getCurrentPrinter()?.let {
                getConnection(it.macAddress!!)?.statePrinter == StatePrinter.UPDATE
            } ?: false
    }

    /**
     * The target comes from the persisted lastConnectPrinter, not the current printer. Nothing
     * happens if that printer has no registered connection.
     */
    override fun setStatePrint(statePrinter: StatePrinter) {
        UserDataDefaults.getInstance().lastConnectPrinter?.let {
            val connection = getConnection(it.macAddress!!)

            if (connection != null) {
                connection.statePrinter = statePrinter
            }
        }
    }

    override fun isUpgrading(): Boolean {
        return mIsUpgrading
    }

    override fun isUpgradingTmd(): Boolean {
        return mIsUpgradingTMD
    }

    override fun bluetoothEnable(): Boolean {
        return mBluetoothAdapter?.isEnabled ?: false
    }

    /**
     * Entries are keyed by MAC and overwritten on each update. The global flag is only ever set to
     * true here, never cleared.
     */
    override fun updatePrinterConnectingInfo(printerInfo: PrinterInfo?) {
        printerInfo?.let {
            mPrinterConnectingInfo[it.macAddress!!] = it
            if (it.isKittyDevice()) {
                HelloKittyMode.isKittyDeviceConnected = true
            }

        }
    }

    override fun removePrinterConnectingInfo(macAddress: String?) {
        mPrinterConnectingInfo.remove(macAddress)
    }

    override fun getPrinterConnectingInfo(macAddress: String?): PrinterInfo? {
        return mPrinterConnectingInfo[macAddress]
    }

    override fun subscribeLastPrinterConnected(listener: LastPrinterConnectedListener?) {
        // A null listener is accepted and wrapped. Its reference always returns null, so it is
        // never notified.
        synchronized(mLastPrinterConnectListener) { mLastPrinterConnectListener.add(WeakReference(listener)) }
    }

    /**
     * Registered references are matched by the object they point to. Only the first match is
     * removed. The lock is the same one used by subscribe and by the copy in the check timer.
     */
    override fun unsubscribeLastPrinterConnected(listener: LastPrinterConnectedListener?) {
        synchronized(mLastPrinterConnectListener) {
        val iterator = mLastPrinterConnectListener.iterator()
        var tmp: WeakReference<LastPrinterConnectedListener>? = null
        while (iterator.hasNext()) {
            val weakReference = iterator.next()
            if (weakReference.get() == listener) {
                tmp = weakReference
                break
            }
        }
        tmp?.let {
            mLastPrinterConnectListener.remove(it)
        }
        }

    }

    /**
     * The print state is set to UPDATE before the control is built, so isStatePrintUpdate reports
     * true at once. The listener passes events on to the caller. Success resets the state to NONE
     * and opens the 15 s window in which the check timer leaves the printer alone.
     */
    override fun upgradeFirmware(
        dataClassfication: UpdatePrinterType,
        printer: PrinterInfo,
        firmwareData: ByteArray,
        isUpgradeFwTmd: Boolean,
        listener: PrinterUpgradeFirmware.ProgressChangedListener?
    ) {
        setStatePrint(StatePrinter.UPDATE)
        mUpgradeFirmwareControl = PrinterUpgradeFirmware.newInstance(getInstance().getConnection(printer.macAddress!!)!!)?.apply {
            setOnUpgradeListener(object : PrinterUpgradeFirmware.ProgressChangedListener {
                // Starting at -1 lets the first report, even 0%, through. After that, repeated
                // reports of the same percentage are dropped.
                var currentPercentage = -1

                override fun onStartUpgrade() {
                    DebugLog.d("onStartUpgrade")
                    mIsUpgrading = true
                    listener?.onStartUpgrade()
                }

                override fun onProgressing(percentage: Int, dataSend: Int, totalSize: Int) {
                    if (currentPercentage != percentage) {
                        currentPercentage = percentage
                        listener?.onProgressing(percentage, dataSend, totalSize)
                    }
                }

                override fun onError(error: PrinterError) {
                    DebugLog.d("onError")
                    listener?.onError(error)
                    mIsUpgrading = false
                }

                override fun onUpgradedSuccessfully() {
                    setStatePrint(StatePrinter.NONE)
                    DebugLog.d("onUpgradedSuccessfully")
                    mIsHardwareUpgrading = true
                    // This Handler uses the Looper of the thread that calls
                    // onUpgradedSuccessfully. After 15000 ms the reconnect block is lifted.
                    Handler().postDelayed({ mIsHardwareUpgrading = false }, HARDWARE_UPGRADING_TIME)
                    listener?.onUpgradedSuccessfully()
                    mIsUpgrading = false
                }
            })
        }
        mUpgradeFirmwareControl?.upgrade(
            firmwareData,
            dataClassfication,
            isUpgradeFwTmd
        )
    }

    /**
     * This is the Printer II form of upgradeFirmware. A TMD upgrade resets the connection and then
     * signals resetConnectSuccess. Other types open the 15 s hardware window. Every success
     * returns the state to NONE before the listener is told.
     */
    override fun upgradeFirmwarePrinter2(
        updatePrinter2Type: Printer2UpgradeFirmwareTask.UpdatePrinter2Type,
        printer: PrinterInfo?,
        firmwareData: ByteArray?,
        listener: Printer2UpgradeFirmwareTask.Printer2ProgressChangedListener?
    ) {
        setStatePrint(StatePrinter.UPDATE)
        mUpgradeFirmwarePrinter2Control =
            Printer2UpgradeFirmwareTask.newInstance(getInstance().getConnection(printer!!.macAddress!!)!!)
        mUpgradeFirmwarePrinter2Control?.setOnPrinter2UpgradeListener(object :
            Printer2UpgradeFirmwareTask.Printer2ProgressChangedListener {
            // Starting at -1 lets the first percentage through. Identical reports after that are
            // not passed on.
            var currentPercentage = -1

            override fun onPrinter2StartUpgrade() {
                DebugLog.d("onStartUpgrade")
                mIsUpgrading = true
                listener?.onPrinter2StartUpgrade()
            }

            override fun onPrinter2Progressing(percentage: Int, dataSend: Int, totalSize: Int) {
                if (currentPercentage != percentage) {
                    currentPercentage = percentage
                    listener?.onPrinter2Progressing(percentage, dataSend, totalSize)
                }
            }

            override fun onPrinter2Error(error: PrinterError) {
                DebugLog.d("onError")
                mIsUpgrading = false
                listener?.onPrinter2Error(error)
            }

            override fun onPrinter2UpgradedSuccessfully() {
                mIsUpgrading = false
                when (updatePrinter2Type) {
                    Printer2UpgradeFirmwareTask.UpdatePrinter2Type.TMD -> {
                        // resetConnectSuccess is only sent after the session, status and settings
                        // of the reconnected printer have been read again.
                        resetConnectionAfterUpdateTmd(printer) {
                            listener?.resetConnectSuccess()
                        }
                    }
                    else -> {
                        mIsHardwareUpgrading = true
                        Handler().postDelayed({ mIsHardwareUpgrading = false }, HARDWARE_UPGRADING_TIME)
                    }
                }
                setStatePrint(StatePrinter.NONE)
                DebugLog.d("onUpgradedSuccessfully")
                listener?.onPrinter2UpgradedSuccessfully()
            }
        })
        mUpgradeFirmwarePrinter2Control?.printer2Upgrade(firmwareData!!, updatePrinter2Type)
    }

    /**
     * Printer info is sent, upgrade flags and print state are reset, and both upgrade controls are
     * told. Whichever upgrade is running can then wind down.
     */
    override fun disConnectTimeOut() {
        handleSendPrinterInfoToSever()
        mIsUpgrading = false
        setStatePrint(StatePrinter.NONE)
        mUpgradeFirmwareControl?.disConnectionTimeout()
        mUpgradeFirmwarePrinter2Control?.disConnectionPrinter2Timeout()
    }

    /**
     * The request goes out asynchronously, but the local current printer gets the new ratio and
     * auto-off time right away, without waiting for the callback's result.
     */
    override fun setSettingPrinterRequest(
        printerInfo: PrinterInfo,
        aspectRatio: AspectRatio,
        autoOffTime: AutoOffTime?,
        callback: (error: PrinterError?, printerInfo: PrinterInfo?) -> Unit
    ) {
        getInstance().getConnection(printerInfo.macAddress!!)!!.let {
            // autoOffTime is optional in the signature but is required here: null throws.
            PrinterAccessorySetter(it).requestSettingPrinter(aspectRatio, autoOffTime!!, callback)
        }
        mPrinterManager.currentPrinter?.setAspectRadio(aspectRatio)
        mPrinterManager.currentPrinter?.setAutoPowerOff(autoOffTime!!)
    }

    /**
     * This is the Printer II form: colour and auto-off hex go through Printer2SetSettingTask. The
     * current printer and its cache entry are changed before the device answers.
     */
    override fun setSettingPrinterRequestPlutoII(
        printerInfo: PrinterInfo,
        colorID: Int,
        autoOffTime: AutoOffTime?,
        callback: (error: PrinterError?, printerInfo: PrinterInfo?) -> Unit
    ) {
        getInstance().getConnection(printerInfo.macAddress!!)!!.let {
            Printer2SetSettingTask(it).request(
                colorID,
                autoOffTime!!.hex
            ) { info, error -> callback(error, info) }
        }
        mPrinterManager.currentPrinter?.setColorIDPrinterII(colorID)
        mPrinterManager.currentPrinter?.setAutoPowerOff(autoOffTime!!)
        updatePrinterConnectingInfo(mPrinterManager.currentPrinter)
    }

    /**
     * Each coordinate becomes a Float and is sent as its raw IEEE-754 bits; for example 1.5 is
     * sent as 0x3FC00000. PrinterInfo3.getNOrS gives the separate value for each coordinate, using
     * 0 for latitude and 1 for longitude.
     */
    override fun shootingPrinter(
        printerInfo: PrinterInfo?,
        lati: Double,
        longti: Double,
        timerShoot: TimerShoot?,
        timeSystem: Long,
        timezone: Int,
        shootingListener: PrinterShooting.ShootingListener
    ) {
        val x = java.lang.Float.floatToIntBits(lati.toFloat())
        val y = java.lang.Float.floatToIntBits(longti.toFloat())
        // The shooting object is kept so stopListenShootingPrinter can reset its connection later.
        mPrinterShooting =
            PrinterShooting(getInstance().getConnection(printerInfo!!.macAddress!!)!!).apply {
                setPhotoShootListener(shootingListener)
            }
        mPrinterShooting?.request(
            timerShoot!!,
            timeSystem,
            timezone,
            PrinterInfo3.getNOrS(lati, 0),
            x,
            PrinterInfo3.getNOrS(longti, 1),
            y
        )
    }

    override fun stopListenShootingPrinter() {
        mPrinterShooting?.resetConnection()
    }

    /**
     * Coordinates are encoded as in shootingPrinter. isAppKilled triggers a connect before the
     * request is queued. With no connection for the MAC nothing is sent and the callback is never
     * called.
     */
    override fun setLocationTimer(
        macAddress: String?,
        isAppKilled: Boolean,
        lati: Double,
        longti: Double,
        timeSystem: Long,
        timezone: Int,
        callback: (printerInfo3: PrinterInfo3?, error: PrinterError?) -> Unit
    ) {
        val x = java.lang.Float.floatToIntBits(lati.toFloat())
        val y = java.lang.Float.floatToIntBits(longti.toFloat())
        getInstance().getConnection(macAddress!!)?.let {
            if (isAppKilled) {
                it.connect()
            }
            PrinterTimerGPSTask(it).requestSetTime(
                timeSystem,
                timezone,
                PrinterInfo3.getNOrS(lati, 0),
                x,
                PrinterInfo3.getNOrS(longti, 1),
                y,
                callback
            )
        }
    }

    /**
     * The callback only runs when the task returns NO_ERROR. Any other error leaves the caller
     * without an answer.
     */
    override fun getLocationTimer(
        printerInfo: PrinterInfo?,
        callback: (error: PrinterError?, printerInfo3: PrinterInfo3?) -> Unit
    ) {
        val gpsCallback = { printerInfo3: PrinterInfo3?, _: String, error: PrinterError ->
            if (error == PrinterError.NO_ERROR) {
                callback.invoke(error, printerInfo3!!)
            }
        }
        GetGPSTask(
            getInstance().getConnection(printerInfo!!.macAddress!!)!!
        ).request(gpsCallback)
    }

    /**
     * The connection is dropped and reopened at once. A missing printer or connection throws at
     * "!!".
     */
    override fun resetConnection(printerInfo: PrinterInfo?) {
        getInstance().getConnection(printerInfo!!.macAddress!!)!!.run {
            disconnect()
            connect()
        }
    }

    /**
     * For Printer II devices, pending tasks are cleared and ResetConnectionAfterUpdateTmdTask is
     * polled every 100 ms on checkTaskQueueTimer. Other models are simply reconnected. Nothing
     * happens when the MAC has no connection.
     */
    fun resetConnectionAfterUpdateTmd(
        printerInfo: PrinterInfo,
        handlerResetSuccess: () -> Unit
    ) {
        getInstance().getConnection(printerInfo.macAddress!!)?.run {
            if (printerInfo.isPlutoII()) {
                clearTask()
                checkTaskQueueTimer?.cancel()
                checkTaskQueueTimer = Timer()
                checkTaskQueueTimer?.schedule(
                    ResetConnectionAfterUpdateTmdTask(this, this@PrinterService, handlerResetSuccess),
                    0, TIME_DELAY_CHECK_UUID
                )
            } else {
                disconnect()
                connect()
            }
        }
    }

    /**
     * Printer info is sent before the current printer's connection is dropped. This does nothing
     * without a current printer.
     */
    override fun disConnection() {
        getCurrentPrinter()?.also {
            handleSendPrinterInfoToSever()
            getInstance().getConnection(it.macAddress!!)?.disconnect()
        }
    }

    /**
     * The connection's state is set to UPDATE during the upgrade. BUSY errors are ignored, so the
     * flag and state stay set and the caller is not told. Success or any other error returns the
     * state to NONE. With no connection, DISCONNECT is reported at once.
     */
    override fun upgradeTmd(
        printer: PrinterInfo,
        tmdData: ByteArray,
        listener: PrinterUpgradeTmd.ProgressChangedListener?
    ) {
        val sppConnection = getInstance().getConnection(printer.macAddress!!)
        if (sppConnection != null) {
            sppConnection.statePrinter = StatePrinter.UPDATE
            PrinterUpgradeTmd.newInstance(sppConnection).apply {
                setOnUpgradeListener(object : PrinterUpgradeTmd.ProgressChangedListener {
                    override fun onStartUpgrade() {
                        DebugLog.d("onStartUpgrade")
                        mIsUpgradingTMD = true
                        listener?.onStartUpgrade()
                    }

                    override fun onProgressing(percentage: Int) {
                        DebugLog.d("onProgressing $percentage")
                        mIsUpgradingTMD = true
                        listener?.onProgressing(percentage)
                    }

                    override fun onError(error: PrinterError) {
                        if (error != PrinterError.BUSY) {
                            mIsUpgradingTMD = false
                            DebugLog.d("onError $error")
                            sppConnection.statePrinter = StatePrinter.NONE
                            listener?.onError(error)
                        }
                    }

                    override fun onUpgradedSuccessfully() {
                        mIsUpgradingTMD = false
                        DebugLog.d("onUpgradedSuccessfully")
                        sppConnection.statePrinter = StatePrinter.NONE
                        listener?.onUpgradedSuccessfully()
                    }

                })
            }.upgrade(tmdData)
        }else{
            listener?.onError(PrinterError.DISCONNECT)
        }

    }

    /**
     * The result is 0 without a current printer or product code. toByte keeps only the low 8 bits,
     * so 300 would become 44.
     */
    override fun getProductCode(): Byte {
        return getInstance().getCurrentPrinter()?.productCode?.toByte() ?: 0.toByte()
    }

    /**
     * A LiveViewAccessory is built on the printer's connection and its subscribers are wired
     * before live view is requested, so no early frames are missed. A print-request accessory is
     * also created for that connection.
     */
    override fun setLiveView(
        isZoom: Boolean,
        printerInfo: PrinterInfo,
        imageDataSubscriber: (data: ByteArray?, index: Int, error: PrinterError?, isPushShutter: Boolean) -> Unit,
        frameDataListener: (frameIndex: Pair<FrameColorViewData, Int>?, error: PrinterError?) -> Unit,
        imageCaptured: (imageCaptured: ByteArray) -> Unit,
        shootingByDeviceListener: (isShooting: Boolean) -> Unit
    ) {
        mLiveViewAccessory = LiveViewAccessory(getConnection(printerInfo.macAddress!!)!!).apply {
            subscribeFrameImageData(imageDataSubscriber)
            setImageCapturedListener(imageCaptured)
            setShootingByDeviceListener(shootingByDeviceListener)
            requestLiveViewReady(isZoom, SetLiveViewResponseListener { arrFrame, errorCode ->
                frameDataListener.invoke(arrFrame, errorCode)
            })
        }
        mRequestPrintImageAccessory =
            RequestPrintImageAccessory(getConnection(printerInfo.macAddress!!)!!)
    }

    override fun restartLiveView() {
        mLiveViewAccessory?.restartLiveView()
    }

    /**
     * The accessories are only cleared after the printer confirms the end. When no live view is
     * active, doneCb is never called.
     */
    override fun stopLiveView(doneCb: () -> Unit) {
        mLiveViewAccessory?.requestLiveViewEnd {
            doneCb.invoke()
            mLiveViewAccessory = null
            mRequestPrintImageAccessory = null
        }
    }

    /**
     * The return inside let leaves the function after the request is queued. DISCONNECT is
     * therefore reported only when there is no current connection.
     */
    override fun stopLiveViewPlutoSeperateTask(doneCb: (error: PrinterError?) -> Unit) {
        getCurrentConnection()?.let { printer2Connection ->
            StopLiveViewUseCase(printer2Connection).request(doneCb)
            return
        }
        doneCb.invoke(PrinterError.DISCONNECT)
    }

    /**
     * This encodes coordinates the same way as shootingPrinter, but sends them through the active
     * live-view accessory. It does nothing when no live view is active.
     */
    override fun shootingLiveView(
        printerInfo: PrinterInfo?,
        lati: Double,
        longti: Double,
        timerShoot: TimerShoot?,
        timeSystem: Long,
        timezone: Int,
        shootingListener: PrinterShooting.ShootingListener
    ) {
        val x = java.lang.Float.floatToIntBits(lati.toFloat())
        val y = java.lang.Float.floatToIntBits(longti.toFloat())
        mLiveViewAccessory?.setPhotoShootListener(shootingListener)
        mLiveViewAccessory?.requestPhotoShootReady(
            timerShoot!!,
            timeSystem,
            timezone,
            PrinterInfo3.getNOrS(lati, 0),
            x,
            PrinterInfo3.getNOrS(longti, 1),
            y
        )
    }

    /**
     * This is a no-op, with no callback, when no live view is active.
     */
    override fun setInfoLiveView(
        isSetFrame: Boolean,
        effectMode: LiveStreamView.Companion.EffectMode,
        callBack: (error: PrinterError) -> Unit
    ) {
        mLiveViewAccessory?.requestSetAccessoryInfo4(isSetFrame, effectMode, SetInfoLiveViewResponseListener { error ->
            callBack.invoke(error)
        })
    }

    /**
     * This returns without calling back when the current printer has no autoPowerOff_2, since the
     * ratio request needs it. The stored ratio changes only after the response arrives.
     */
    override fun setRatioLiveView(aspectRatio: AspectRatio, callBack: (error: PrinterError) -> Unit) {
        val autoOffTime = mPrinterManager.currentPrinter?.autoPowerOff_2 ?: return
        mLiveViewAccessory?.setRatio(aspectRatio, autoOffTime, SetRatioLiveViewResponseListener({ error ->
            callBack.invoke(error)
            mPrinterManager.currentPrinter?.setAspectRadio(aspectRatio)
        }, this, aspectRatio))
    }

    override fun setFrame(
        dataFrame: FrameColorViewData,
        colorFrame: Int,
        callBack: (isSendDataDone: Boolean?) -> Unit
    ) {
        // This is a no-op, with no callback, when no live view is active.
        mLiveViewAccessory?.requestSetFrame(dataFrame, colorFrame, SetFrameResponseListener { isSendDataDone ->
            callBack.invoke(isSendDataDone)
        })
    }

    override fun setZoom(isZoom: Boolean, function: (arrFrame: Pair<FrameColorViewData, Int>?, error: PrinterError?) -> Unit) {
        mLiveViewAccessory?.requestZoom(isZoom, SetZoomResponseListener { arrFrame, error ->
            function.invoke(arrFrame, error)
        })
    }

    override fun requestPrintImageCapture(
        printerInfo: PrinterInfo,
        isPrint: Boolean,
        callBack: (errorCode: PrinterError?) -> Unit
    ) {
        // This is a no-op, with no callback, unless setLiveView created the print-request
        // accessory.
        mRequestPrintImageAccessory?.requestPrintImage(isPrint) { error ->
            callBack.invoke(error)
        }
    }

    override fun requestKeepAliveConfirmPrint(callBack: (errorCode: PrinterError?) -> Unit) {
        mRequestPrintImageAccessory?.requestKeepAlivePrintConfirm { error ->
            callBack.invoke(error)
        }
    }

    override fun cancelKeepAlivePrintConfirm() {
        mRequestPrintImageAccessory?.cancelKeepAlivePrintConfirm()
    }

    override fun getLastPrinter(): PrinterInfo? {
        return getMLastSelectedPrinter()
    }

    /**
     * This follows the same support check as setMLastSelectedPrinter, but unlike setCurrentPrinter
     * it neither persists nor publishes the value.
     */
    override fun setLastPrinter(printerInfo: PrinterInfo?) {
        setMLastSelectedPrinter(printerInfo)
    }

    override fun updateNamePrinter(printerInfo: PrinterInfo?) {
        mPrinterManager.updateNamePrinter(printerInfo)
    }

    /**
     * The name saved for the same MAC among added printers wins. Otherwise the given printer's own
     * name is returned, and null input returns null.
     */
    override fun getNamePrinter(printerInfo: PrinterInfo?): String? {
        val listPrinter = mPrinterManager.listAddedPrinters()
        return printerInfo?.let {
            val printerTemp = listPrinter.find { item ->
                item.macAddress == it.macAddress
            }
            printerTemp?.name ?: printerInfo.name
        } ?: printerInfo?.name
    }

    /**
     * This is an exact, case-sensitive match against the names of added printers.
     */
    override fun checkNamePrinter(nameDevice: String): Boolean {
        val listPrinter = mPrinterManager.listAddedPrinters()
        return listPrinter.find {
            it.name == nameDevice
        } != null
    }

    /**
     * This only forgets the connection; it does not disconnect it.
     */
    override fun removePrinterConnection(printerInfo: PrinterInfo?) {
        mPrinterConnection.value.remove(printerInfo!!.macAddress!!)
    }

    fun isPrinterII(deviceAddress: String): Boolean {
        return PrinterUtils.isPrinterII(deviceAddress)
    }

    /**
     * The callback gets the session's error and status. addNewPrinter passes that status on as a
     * battery level.
     */
    fun startSession(
        newConnection: ISPPConnection,
        callBack: (error: PrinterError, status: Int) -> Unit
    ) {
        val handlerPrinter2ResetSuccess =
            { error: PrinterError, status: Int -> callBack(error, status) }
        val task = Printer2StartSessionTask(newConnection)
        task.request(handlerPrinter2ResetSuccess)
    }

    override fun getModelPrinterParam(): Model = modelParam

    override fun getPrinterIDParam(): String = printerId

    override fun setModelPrinterParam(model: Model) {
        modelParam = model
    }

    override fun setPrinterIDParam(printerIdParam: String) {
        printerId = printerIdParam
    }

    /**
     * CONNECT_PRINTER is always logged for a non-null argument. Model, ID, versions and print
     * count are then read from the current printer, not from the argument. The same event with an
     * empty list is logged when there is no current printer.
     */
    fun trackingConnectPrinterAmplitude(printerInfo: PrinterInfo?) {
        if (printerInfo == null) return
        firebaseTrackingManager.logAppEvent(EventNameFirebase.CONNECT_PRINTER)
        val currentPrinter = getCurrentPrinter()
        val listParamOnlyPrinter: ArrayList<Pair<String, Any?>> = ArrayList()
        if (currentPrinter != null) {
            listParamOnlyPrinter.add(Pair(EventParamFirebase.MODEL.value, currentPrinter.getModelPrinterParam().value))
            listParamOnlyPrinter.add(Pair(EventParamFirebase.PRINTER_ID.value, currentPrinter.getPrinterIDParam()))
            listParamOnlyPrinter.add(Pair(EventParamFirebase.FIRMWARE_VERSION.value, currentPrinter.getFirmWareVersion()))
            listParamOnlyPrinter.add(Pair(EventParamFirebase.TMD_VERSION.value, currentPrinter.getTMDVersion()))
            listParamOnlyPrinter.add(Pair(EventParamFirebase.NUM_OF_PRINTS.value, currentPrinter.numberOfPhotoPrinted))
            modelParam = currentPrinter.getModelPrinterParam()
            printerId = currentPrinter.getPrinterIDParam()
        }
        firebaseTrackingManager.logAppEvent(EventNameFirebase.CONNECT_PRINTER_PRINTER_INFO, listParamOnlyPrinter)
    }

    /**
     * Printer II devices open a session first and go on whatever its result. Other devices read
     * status directly.
     */
    fun getPrinterInfoWithDevice(newConnection: ISPPConnection, deviceAddress: String) {
        if (isPrinterII(deviceAddress)) {
            startSession(newConnection) { _, _ ->
                callGetPrinterInfoTask(newConnection, deviceAddress, true)
            }
        } else {
            callGetPrinterInfoTask(newConnection, deviceAddress)
        }
    }

    /**
     * There are three outcomes. A paper-jammed Printer II is reported and the last selection's MAC
     * is blanked. An unrecognised device with the last printer's product code is reported as
     * unsupported and blanked. Everything else becomes the current printer, listeners are told and
     * tracking runs.
     */
    private fun callGetPrinterInfoTask(
        connection: ISPPConnection,
        deviceAddress: String,
        plutoII: Boolean = false
    ) {
        getPrinterInfo(connection) { printerInfo, _, error ->
            val compatibility =
                printerInfo?.let { PrinterUtils.getPrinterCompatibility(it) }
            // Blanking the last selected printer's macAddress changes the stored object itself. It
            // no longer matches its connection, so the check timer stops reconnecting it.
            if (plutoII && printerInfo != null &&
                printerInfo.printerQueueStatus == PrinterQueueStatus.PAPER_JAM.hex
            ) {
                for (listener in mLastPrinterConnectListener) {
                    listener.get()?.onReconnectPrinterPaperJam()
                }
                // delete last selected printer in application
                getMLastSelectedPrinter()?.macAddress = ""
            } else if (compatibility == PrinterUtils.Compatibility.NOT_COMPATIBLE_UNRECOGNIZED_DEVICE) {
                // This branch also covers a DISCONNECT error or a different product code, and in
                // those cases nothing at all happens.
                if (printerInfo!!.productCode_2 == getMLastSelectedPrinter()?.productCode_2 &&
                    error != PrinterError.DISCONNECT
                ) {
                    for (listener in mLastPrinterConnectListener) {
                        listener.get()?.onReconnectPrinterNotSupported()
                    }
                    // delete last selected printer in application
                    getMLastSelectedPrinter()?.macAddress = ""
                }
            } else {
                // This branch also runs when printerInfo is null. In that case the last selected
                // printer becomes current and is given to listeners.
                val device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(deviceAddress)
                printerInfo?.name = device.name

                if (plutoII) {
                    printerInfo?.let {
                        getSettingPlutoII(connection, it) { printerInfo ->
                            setCurrentPrinter(printerInfo ?: getMLastSelectedPrinter())
                            // Listeners run on the main executor. They are skipped when the read
                            // ended with DISCONNECT, even though the current printer was already
                            // set.
                            DefaultExecutor.getInstance().mainTaskExecutor().execute {
                                for (listener in mLastPrinterConnectListener) {
                                    if (error != PrinterError.DISCONNECT) {
                                        listener.get()?.onLastPrinterConnected(
                                            printerInfo
                                                ?: getMLastSelectedPrinter()!!
                                        )
                                    }
                                }
                            }
                        }
                    }
                } else {
                    setCurrentPrinter(printerInfo ?: getMLastSelectedPrinter())
                    DefaultExecutor.getInstance().mainTaskExecutor().execute {
                        for (listener in mLastPrinterConnectListener) {
                            if (error != PrinterError.DISCONNECT) {
                                listener.get()?.onLastPrinterConnected(
                                    printerInfo
                                        ?: getMLastSelectedPrinter()!!
                                )
                            }
                        }
                    }
                }
                // Only for the two productCode_2 values listed here are GPS and time pushed to the
                // printer on connect.
                val isOnPrinterAccessory =
                    printerInfo?.productCode_2 == "0x10" || printerInfo?.productCode_2 == "0x11"

                if (printerInfo != null && isOnPrinterAccessory) {
                    setLocationTimer(printerInfo.macAddress!!)
                }
                trackingConnectPrinterAmplitude(printerInfo)
            }
        }
    }

    /**
     * Any earlier poll is cancelled, then WaitUpdateUuidBluetoothDeviceTask runs every 100 ms with
     * the callback. addNewPrinter's timeout can cancel the same timer.
     */
    fun waitUpdateUuidBluetoothDevice(device: BluetoothDevice, callBack: () -> Unit) {
        checkUuidTimer?.cancel()
        checkUuidTimer = Timer()
        checkUuidTimer?.schedule(WaitUpdateUuidBluetoothDeviceTask(device, this,callBack), 0, TIME_DELAY_CHECK_UUID)
    }

    /**
     * This is a no-op, and the callback is never called, when there is no current connection.
     */
    override fun rebootPrinterIIDevice(callBack: (error: PrinterError?) -> Unit) {
        getCurrentConnection()?.let { printer2Connection ->
            Printer2RebootTask(printer2Connection).request { error ->
                callBack(error)
            }
        }
    }

    override fun getCurrentPrinterBatteryLevel() = currentPrinterBattery

    override fun setCurrentPrinterBatteryLevel(batteryLevel: Int) {
        currentPrinterBattery = batteryLevel
    }

    override fun isShowBatteryLowWarning() = isShowDialogWarningBatteryLow

    override fun setShowBatteryLowWarning(isShow: Boolean) {
        isShowDialogWarningBatteryLow = isShow
    }

    /**
     * The server send is skipped when there is no last selected printer. Disconnect, timeout and
     * setCurrentPrinter(null) all call this first.
     */
    fun handleSendPrinterInfoToSever() {
        getMLastSelectedPrinter()?.let {
            //Send info printer to server
            NotificationManager(PhotoPrinterApplication.getInstance())
                .sendPrinterInfoToServer(it)
        }
    }

    /**
     * Without notify, the connection's listeners get no disconnect event for an incompatible
     * device.
     */
    fun disconnectIncompatibleDevice(newConnection: ISPPConnection) {
        newConnection.disconnectWithoutNotify()
    }

    /**
     * The calls run in a fixed order: session, then status, then settings, then current printer,
     * then the handler. When the status read returns no printer, the chain stops and the handler
     * never runs.
     */
    fun getSettingAfterUpgradeTmd(
        connection: ISPPConnection,
        deviceAddress: String,
        handlerResetSuccess: () -> Unit
    ) {
        startSession(connection) { _, _ ->
            getPrinterInfo(connection) { printerInfo, _, _ ->
                val device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(deviceAddress)
                printerInfo?.name = device.name
                printerInfo?.let {
                    getSettingPlutoII(connection, it) { printerInfo ->
                        setCurrentPrinter(printerInfo ?: getMLastSelectedPrinter())
                        handlerResetSuccess.invoke()
                    }
                }
            }
        }
    }

    /**
     * The queue's time value is widened to Long before it reaches the caller.
     */
    override fun printingTimeLeft(callback: (timeLeft: Long?) -> Unit) {
        getMPrinterQueue().getPrintingTimeLeft {
            callback(it.toLong())
        }
    }

    override fun scanningSmartsheetState(callback: (scanningEnded: Boolean?) -> Unit) {
        getMPrinterQueue().getScanningSmartsheetState { callback(it) }
    }

    override fun isFirstPrintingSection(): Boolean = isFirstPrintingSectionForOldPrinters

    override fun setFirstPrintingSectionState(state: Boolean) {
        isFirstPrintingSectionForOldPrinters = state
    }

    /**
     * The countdown continues from the current value; it does not reset. Starting at 10000 it
     * takes ten 1-second steps to reach 0, and an already zero value ends at once. The scope is
     * not tied to any lifecycle, so only cancel stops it.
     */
    override fun scanningSmartsheet() {
        scanningSmartsheetJob?.cancel()
        scanningSmartsheetJob = CoroutineScope(Dispatchers.Default).launch {
            while (getScanningSmartsheetTimeLeft().value > 0L) {
                delay(TIME_DELAY_START_SESSION)
                _scanningSmartsheetTimeLeft.value = _scanningSmartsheetTimeLeft.value - TIME_DELAY_START_SESSION
            }
        }
    }

    /**
     * This restores the full 10000 ms, so the next scanningSmartsheet runs a whole countdown.
     */
    override fun resetScanningTimeLeft() {
        _scanningSmartsheetTimeLeft.value = TIME_DELAY_SCANNING_SMARTSHEET
    }

    /**
     * The job is cancelled before the value is set to 0, so an iteration in flight cannot
     * overwrite the zero.
     */
    override fun stopScanningSmartsheet() {
        scanningSmartsheetJob?.cancel()
        _scanningSmartsheetTimeLeft.value = 0L
    }

    /**
     * checkLoggedIn follows the new state, true only for LOGGED_IN. The StateFlow is then updated,
     * and collectors see only changed values.
     */
    override fun setLoggedIn(isLoggedIn: Constant.LoggingState) {
        if (isLoggedIn === Constant.LoggingState.LOGGED_IN) {
            if (!checkLoggedIn) checkLoggedIn = true
        } else checkLoggedIn = false
        _isLoggedIn.value = isLoggedIn
    }

    override fun setUserChanged(isUserChanged: Boolean) {
        _isUserChanged = isUserChanged
    }

    override fun getUserChanged() = _isUserChanged

    override fun getImageStatusPrint(): PrintingImageEntity? {
        return getMPrinterQueue().getImageStatusPrint()
    }

    /**
     * All durations here are in milliseconds.
     */
    companion object {
        private var sPrinterServiceInstance: IPrinterService? = null
        private const val HARDWARE_UPGRADING_TIME = 15000L
        private const val TIMEOUT_CONNECTING = 30000L
        private const val TIME_DELAY_CHECK_UUID = 100L
        private const val TIME_DELAY_START_SESSION = 1000L
        private const val TIME_DELAY_SCANNING_SMARTSHEET = 10000L

        /**
         * The instance is created on the first call and reused afterwards. There is no lock around
         * creation.
         */
        fun getInstance(): IPrinterService {
            sPrinterServiceInstance = sPrinterServiceInstance ?: PrinterService()
            return sPrinterServiceInstance!!
        }

        @get:JvmName("instance")
        val instance: IPrinterService get() = getInstance()
    }
}
