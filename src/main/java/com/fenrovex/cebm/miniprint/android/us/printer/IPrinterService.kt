/*
 * Declares the app-wide printer service contract. It covers printer list and selection, connection
 * handles, the print image queue, live view and shooting, device settings, firmware and TMD
 * upgrades, and smartsheet scanning. State meant for observers is exposed as LiveData or
 * StateFlow. Device commands answer asynchronously through callbacks or listener objects, usually
 * carrying a nullable PrinterError. Most commands pick their target through a PrinterInfo or a MAC
 * address. ImagePrintLibUtil.getProduct reads getCurrentPrinter through
 * PrinterService.getInstance().
 */
package com.fenrovex.cebm.miniprint.android.us.printer

import android.bluetooth.BluetoothDevice

import androidx.lifecycle.LiveData

import com.fenrovex.cebm.miniprint.android.us.dataholder.model.PrintingImageEntity
import com.fenrovex.cebm.miniprint.android.us.printer.model.AspectRatio
import com.fenrovex.cebm.miniprint.android.us.printer.model.AutoOffTime
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterInfo
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterInfo3
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterStatusIcon
import com.fenrovex.cebm.miniprint.android.us.printer.model.TimerShoot
import com.fenrovex.cebm.miniprint.android.us.printer.task.PrintImageQueue
import com.fenrovex.cebm.miniprint.android.us.printer.task.PrinterShooting
import com.fenrovex.cebm.miniprint.android.us.printer.task.PrinterUpgradeFirmware
import com.fenrovex.cebm.miniprint.android.us.printer.task.PrinterUpgradeTmd
import com.fenrovex.cebm.miniprint.android.us.printer.task.UpdatePrinterType
import com.fenrovex.cebm.miniprint.android.us.printer.task.printer2.Printer2UpgradeFirmwareTask
import com.fenrovex.cebm.miniprint.android.us.scenes.base.LastPrinterConnectedListener
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.model.FrameColorViewData
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.LiveStreamView
import com.fenrovex.cebm.miniprint.android.us.utils.Constant
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param.Model

import kotlinx.coroutines.flow.StateFlow

interface IPrinterService {

    /**
     * The LiveData value type is nullable, so observers must handle a null address.
     */
    fun getCurrentPrinterMacAddress(): LiveData<String?>
    fun getModelPrinterParam(): Model
    fun setModelPrinterParam(model: Model)
    fun getPrinterIDParam(): String
    fun setPrinterIDParam(printerIdParam: String)
    /**
     * Returns a Byte, while updateBattery and IPrinterManager take the product code as an Int.
     */
    fun getProductCode(): Byte
    fun getNumberImageQueue(): Int
    fun getTotalGreenDotsImage(): Int
    /**
     * Unlike IPrinterManager.listPairedPrinters, the list elements here are nullable.
     */
    fun getListPairedPrinters(): List<BluetoothDevice?>
    fun isFirstPrintingSection(): Boolean
    fun getListAddedPrinters(): List<PrinterInfo>
    fun getListPrintingImageQueue(): List<PrintingImageEntity>
    fun getPrintingStatus(): LiveData<Boolean>
    fun getStatusIcon(): LiveData<PrinterStatusIcon>
    /**
     * As a StateFlow of Long?, it gives new collectors the current value at once, and they must
     * treat null separately.
     */
    fun getScanningSmartsheetTimeLeft(): StateFlow<Long?>
    fun isLoggedIn(): StateFlow<Constant.LoggingState>
    fun getCurrentPrintingImageState(): PrintImageQueue.PrintingImageState?
    fun getPaperMismatchLiveData(): LiveData<Boolean>
    /**
     * Nullable, like getConnection, which looks a connection up by MAC address instead.
     */
    fun getCurrentConnection(): ISPPConnection?
    fun getFirstImageQueue(): PrintingImageEntity?
    fun getCurrentPrinter(): PrinterInfo?
    fun setCurrentPrinter(printerInfo: PrinterInfo?)
    fun getLastPrinter(): PrinterInfo?
    fun setLastPrinter(printerInfo: PrinterInfo?)
    fun getCurrentPrinterBatteryLevel(): Int
    fun setCurrentPrinterBatteryLevel(batteryLevel: Int)
    fun getUserChanged(): Boolean
    fun setUserChanged(isUserChanged: Boolean)

    fun bluetoothEnable(): Boolean
    fun checkNamePrinter(nameDevice: String): Boolean
    fun removePrinter(macAddress: String): Boolean

    fun getNamePrinter(printerInfo: PrinterInfo?): String?
    fun addNewPrinter(
        deviceAddress: String,
        completion: (isNew: Boolean, newPrinter: PrinterInfo?) -> Unit
    )
    fun updateBattery(
        productCode: Int,
        batteryLevel: Int
    )

    fun getConnection(macAddress: String): ISPPConnection?
    fun restartLiveView()
    /**
     * The listener parameter is nullable, so the signature allows passing null.
     */
    fun setListenerPrintImage(listener: PrintImageQueue.MultipleSendingProgressListener?)
    fun isPrinting(): Boolean
    fun setPrintingStatus(isPrint: Boolean)
    fun removePrinterQueue(imageEntity: PrintingImageEntity)
    fun changeStatusImage(imageEntity: PrintingImageEntity)
    fun changeOrderImage(imageEntity: PrintingImageEntity)
    fun increaseImageQueue(imageEntity: PrintingImageEntity, indexClone: Int)
    fun decreaseImageQueue(imageEntity: PrintingImageEntity, indexClone: Int)
    fun isStatePrintNone(): Boolean
    fun isStatePrintUpdate(): Boolean
    /**
     * Two overloads: this one reports its outcome through a nullable PrinterError, while the one
     * below gives the caller no result.
     */
    fun continuePrintQueue(callback: (error: PrinterError?) -> Unit)
    fun continuePrintQueue()
    fun resetConnection(printerInfo: PrinterInfo?)
    fun disConnection()
    fun setFirstPrintingSectionState(isFirst: Boolean)
    fun setPrintImageMode(statusPrint: PrintImageQueue.StatusPrint)
    fun getAmountGroupByStatus(statusImage: Int): Int
    /**
     * The result arrives only through the callback, and the Long may be null.
     */
    fun printingTimeLeft(callback: (timeLeft: Long?) -> Unit)
    fun cancelPrintImageQueue()
    fun disConnectTimeOut()

    /**
     * Needs an ISPPConnection the caller already holds. It answers through one callback with a
     * nullable PrinterInfo, message and PrinterError.
     */
    fun getPrinterInfo(
        isppConnection: ISPPConnection,
        printerInfoCallback: (printerInfo: PrinterInfo?, message: String?, printError: PrinterError?
        ) -> Unit
    )

    /**
     * These three calls are keyed by MAC address, which is nullable in the remove and get calls.
     */
    fun updatePrinterConnectingInfo(printerInfo: PrinterInfo?)
    fun removePrinterConnectingInfo(macAddress: String?)
    fun getPrinterConnectingInfo(macAddress: String?): PrinterInfo?
    fun resetScanningTimeLeft()
    fun scanningSmartsheet()
    fun stopScanningSmartsheet()
    fun startCheckingPrinter()
    fun stopCheckingPrinter()
    fun stopCheckListPrinter(isStopCheckPrinter: Boolean)
    fun updateNamePrinter(printerInfo: PrinterInfo?)
    fun removePrinterConnection(printerInfo: PrinterInfo?)
    fun getPrinterStatus(callback: (error: PrinterError?) -> Unit)
    fun getImageStatusPrint(): PrintingImageEntity?
    fun isCurrentPrinterReady(): Boolean
    fun setPaperMismatch(isMisMatch: Boolean)
    /**
     * callBack receives a non-null PrinterError, so the caller reads the outcome from its value,
     * not from null.
     */
    fun setRatioLiveView(aspectRatio: AspectRatio, callBack: (errorCode: PrinterError) -> Unit)
    fun setInfoLiveView(
        isSetFrame: Boolean,
        effectMode: LiveStreamView.Companion.EffectMode,
        callBack: (errorCode: PrinterError) -> Unit
    )

    /**
     * callBack takes a nullable Boolean, so it can deliver true, false or null.
     */
    fun setFrame(
        dataFrame: FrameColorViewData,
        colorFrame: Int,
        callBack: (boolean: Boolean?) -> Unit
    )

    /**
     * callBack gets the frame data paired with an Int, or null, plus a nullable PrinterError.
     * setLiveView's frameDataListener has the same shape.
     */
    fun setZoom(
        isZoom: Boolean,
        callBack: (pair: Pair<FrameColorViewData, Int>?, error: PrinterError?) -> Unit
    )

    /**
     * done takes no arguments here, whereas the Pluto variant below passes a nullable
     * PrinterError.
     */
    fun stopLiveView(done: () -> Unit)
    fun stopLiveViewPlutoSeperateTask(done: (error: PrinterError?) -> Unit)
    fun scanningSmartsheetState(callback: (state: Boolean?) -> Unit)
    fun setLoggedIn(isLogin: Constant.LoggingState)
    fun setStatePrint(statePrint: StatePrinter)
    fun isUpgrading(): Boolean
    fun isUpgradingTmd(): Boolean
    fun setShowBatteryLowWarning(show: Boolean)
    fun isShowBatteryLowWarning(): Boolean
    fun stopListenShootingPrinter()
    fun requestPrintImageCapture(
        printerInfo: PrinterInfo,
        isAutoPrint: Boolean,
        errorCallback: (errorType: PrinterError?) -> Unit
    )

    /**
     * Reports its outcome through a callback. cancelKeepAlivePrintConfirm takes no callback.
     */
    fun requestKeepAliveConfirmPrint(callBack: (error: PrinterError?) -> Unit)
    fun cancelKeepAlivePrintConfirm()
    /**
     * The callback gets the error first and PrinterInfo3 second, the reverse of setLocationTimer's
     * onExecutingTask.
     */
    fun getLocationTimer(printerInfo: PrinterInfo?, callBack: (error: PrinterError?, printerInfo3: PrinterInfo3?) -> Unit)
    /**
     * macAddress is nullable. utcTime is a Long and localTimeShift an Int, the same types
     * shootingLiveView and shootingPrinter use.
     */
    fun setLocationTimer(
        macAddress: String?,
        killMode: Boolean,
        latitude: Double,
        longitude: Double,
        utcTime: Long,
        localTimeShift: Int,
        onExecutingTask: (timerShoot: PrinterInfo3?, error: PrinterError?) -> Unit
    )

    /**
     * Takes an AspectRatio, where the PlutoII variant takes an Int colorID. Both accept a null
     * autoOff and report error first, then PrinterInfo.
     */
    fun setSettingPrinterRequest(
        printerInfo: PrinterInfo,
        aspectRatio: AspectRatio,
        autoOff: AutoOffTime?,
        onExecutingTask: (error: PrinterError?, printerInfo: PrinterInfo?) -> Unit
    )

    fun setSettingPrinterRequestPlutoII(
        printerInfo: PrinterInfo,
        colorID: Int,
        autoOff: AutoOffTime?,
        onExecutingTask: (error: PrinterError?, printerInfo: PrinterInfo?) -> Unit
    )

    /**
     * Has the same parameter list as shootingPrinter, and both report through a
     * PrinterShooting.ShootingListener. printerInfo and timerShoot may be null.
     */
    fun shootingLiveView(
        printerInfo: PrinterInfo?,
        latitude: Double,
        longitude: Double,
        timerShoot: TimerShoot?,
        utcTime: Long,
        localTimeShift: Int,
        onExecutingTask: PrinterShooting.ShootingListener
    )

    fun shootingPrinter(
        printerInfo: PrinterInfo?,
        latitude: Double,
        longitude: Double,
        timerShoot: TimerShoot?,
        utcTime: Long,
        localTimeShift: Int,
        onExecutingTask: PrinterShooting.ShootingListener
    )

    fun rebootPrinterIIDevice(onExecutingTask: (errorType: PrinterError?) -> Unit)
    /**
     * Takes four callbacks. imageDataSubscriber gets nullable bytes, an Int, a nullable
     * PrinterError and a Boolean. imageCaptured gets non-null bytes, and shootingByDeviceListener
     * gets a Boolean.
     */
    fun setLiveView(
        isZoom: Boolean,
        printerInfo: PrinterInfo,
        imageDataSubscriber: (ByteArray?, Int, PrinterError?, Boolean) -> Unit,
        frameDataListener: (pair: Pair<FrameColorViewData, Int>?, error: PrinterError?) -> Unit,
        imageCaptured: (data: ByteArray) -> Unit,
        shootingByDeviceListener: (isPrinting: Boolean) -> Unit
    )

    /**
     * Unlike upgradeFirmware, printerInfo, data and the listener are all nullable here. The step
     * is passed as a Printer2UpgradeFirmwareTask.UpdatePrinter2Type.
     */
    fun upgradeFirmwarePrinter2(
        currentStep: Printer2UpgradeFirmwareTask.UpdatePrinter2Type,
        printerInfo: PrinterInfo?,
        data: ByteArray?,
        progressChangedListener: Printer2UpgradeFirmwareTask.Printer2ProgressChangedListener?
    )

    /**
     * printerInfo and data are required. needUpgradeIDTmd is passed as a flag here, while
     * upgradeTmd is a separate call with its own listener type.
     */
    fun upgradeFirmware(
        dataCallify: UpdatePrinterType,
        printerInfo: PrinterInfo,
        data: ByteArray,
        needUpgradeIDTmd: Boolean,
        progressChangeListener: PrinterUpgradeFirmware.ProgressChangedListener?
    )

    fun upgradeTmd(
        printerInfo: PrinterInfo,
        data: ByteArray,
        progressChangeListener: PrinterUpgradeTmd.ProgressChangedListener?
    )

    /**
     * Takes the battery level as a plain Int and returns nothing.
     */
    fun warningPrinterBatteryLow20Percent(printerBattery: Int)
    /**
     * Subscribe to last-printer-connected events.
     */
    fun subscribeLastPrinterConnected(listener: LastPrinterConnectedListener?)

    /**
     * Unsubscribe.
     */
    fun unsubscribeLastPrinterConnected(listener: LastPrinterConnectedListener?)

}
