/*
 * Contract a screen implements so firmware-upgrade logic can drive its UI: download and transfer
 * progress, confirmation, battery and forced-upgrade prompts, printer errors and results. Choices
 * made in dialogs come back through the passed lambdas rather than through return values.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.base

import com.fenrovex.cebm.miniprint.android.us.printer.model.DownloadFirmwareInfo
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError

interface UpgradeFirmwareView : BaseView {
    /**
     * isPrinterII has no default and follows a defaulted parameter, so callers that omit
     * callBeforeCheckBattery must pass isPrinterII by name.
     */
    fun showUpgradeProgressDialog(callBeforeCheckBattery: Boolean = false, isPrinterII: Boolean)
    fun isUpgradeFirmware(isUpgrade: Boolean)
    fun hideUpgradeFirmwareDialog()
    fun updateUpgradeProgressDialog(percentage: Int, dataTransferred: String)
    fun onPrinterError(error: PrinterError)
    fun hideDialogPaperJamPlutoII()
    fun showPrinterIIReceiveDataStatus()
    fun showUpgradeSuccessfullyDialog(isPrinterII: Boolean)
    fun showUpgradeFirmwareFailDialog()
    fun hideUpgradeFirmwareAlertDialog()
    fun showDeviceDisconnect()
    fun showDeviceFirmwareIsNew()
    fun showFirmwareAvailableDialog(version: String, onNotAccept: () -> Unit)
    /**
     * onClick defaults to null, so callers may show the dialog without any click action.
     */
    fun showForceUpgradeAvailableDialog(version: String, onClick: (() -> Unit)? = null)
    fun showForceUpgradeRequireDialog(version: String, onClick: (() -> Unit)? = null)
    fun showFirmwareDownloadState(state: DownloadFirmwareInfo.DownloadFirmwareInfoState)
    fun showDownloadFirmwareFailDialog()
    fun showMessageNetworkDisconnect()
    fun showUpgradeInLowBatteryDialog(confirmCb: () -> Unit)
    fun showPlugChargerToUpgradeDialog(confirmCb: () -> Unit)
    fun showUpgradePrinterConfirmDialog(
            printerAddress: String,
            firmwareVersion: String,
            autoCheckFirmware: Boolean,
            acceptCallback: (Boolean) -> Unit
    )
    fun showDownloadProgress(percentage: Int)
    fun onFirmwareLatest()
    fun updateTMDSuccess()
    /**
     * The default body returns false, so implementers override it only to return true.
     */
    fun rejectCheckUpdateFirmware(): Boolean = false
}
