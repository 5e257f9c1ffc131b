/*
 * Declares the controls for a printer firmware upgrade: a progress listener, the upgrade call, and
 * a disconnection timeout.
 */
package com.fenrovex.cebm.miniprint.android.us.printer.task

interface IPrinterUpgradeFirmwareControl {
    fun setOnUpgradeListener(listener: PrinterUpgradeFirmware.ProgressChangedListener)
    fun upgrade(firmwareData: ByteArray, dataClassicfication: UpdatePrinterType, isUpgradeFwTmd: Boolean = true)
    fun disConnectionTimeout()
}
