/*
 * Declares what a printing screen must provide on top of BaseView and the print queue's
 * multiple-sending progress listener. This includes permission checks, printer status updates, and
 * dialogs for printing, compatibility, storage and paper-jam states.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.base

import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterInfo
import com.fenrovex.cebm.miniprint.android.us.printer.task.PrintImageQueue

interface BasePrintingView : BaseView, PrintImageQueue.MultipleSendingProgressListener {
    /**
     * Only the success callback is required. The cancel and settings callbacks default to null, so
     * callers may leave them out.
     */
    fun checkLocationPermission(
        callback: () -> Unit, callbackCancel: (() -> Unit)? = null,
        callbackSetting: (() -> Unit)? = null
    )

    fun checkPermissionBluetoothScanConnect(
        callback: () -> Unit,
        callbackCancel: (() -> Unit)? = null,
        callbackSetting: (() -> Unit)? = null
    )

    fun showConfirmEnableBluetoothDialog(callbackCancel: (() -> Unit)? = null)

    /**
     * isSharedImage defaults to false, so callers passing only the queue flag get the non-shared
     * case.
     */
    fun showPrintingDialog(isOpenPrintQueue: Boolean, isSharedImage: Boolean = false)

    fun hideOverlayGuidePlutoII()

    fun hideDialogPaperJamPlutoII()

    fun showConfirmPrintImageQueue()

    fun hideUpdateDialogConfirmUpdate()

    fun isPrintingImage(): Boolean

    /**
     * printerInfo may be null and the error defaults to null, so a status can be sent with
     * neither.
     */
    fun notifyStatusPrinter(printerInfo: PrinterInfo?, errorPrinterError: PrinterError? = null)

    fun showSynchronizeLoadingPrevent(isShow: Boolean)

    fun showCompatDevicePaperJam()

    fun showLowStoragePrintingDialog()

    fun showCompatDeviceNotSupported()

    fun showAndroidVersionNotSupportedPlutoII()
}
