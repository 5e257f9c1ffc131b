/*
 * Screen callbacks through which NFCReaderPresenter reports connection outcomes, Bluetooth prompts
 * and compatibility problems.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.base

import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterInfo

interface NFCReaderView : BaseView {
    fun showNFCConnectingSuccess(added: PrinterInfo)
    fun showNFCConnectingFail()
    fun showConfirmEnableBluetoothDialog()
    fun showCompatDevicePaperJam()
    fun showCompatDeviceNotSupported()
    fun showAndroidVersionNotSupportedPlutoII()
}
