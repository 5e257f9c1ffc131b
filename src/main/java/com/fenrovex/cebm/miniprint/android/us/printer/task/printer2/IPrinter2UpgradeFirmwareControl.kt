package com.fenrovex.cebm.miniprint.android.us.printer.task.printer2

/**
 * Firmware upgrade contract for printer2 devices: register a progress listener, start an upgrade
 * from raw firmware bytes with an update type, or drop the connection on timeout.
 */
interface IPrinter2UpgradeFirmwareControl {

    /**
     *
     *
     * Set Update result listener
     *
     * @param listener listener to handle update results callback
     *
     *
     */
    fun setOnPrinter2UpgradeListener(listener: Printer2UpgradeFirmwareTask.Printer2ProgressChangedListener)

    /**
     *
     *
     * Starts the process to upgrade the firmware
     *
     * @param updateType: The type of this update
     * @param firmwareData: Data input Firmware Update
     *
     *
     */
    fun printer2Upgrade(firmwareData: ByteArray, updateType: Printer2UpgradeFirmwareTask.UpdatePrinter2Type)

    /**
     *
     *
     * Disconnect printer2 by timeout action.
     *
     *
     */
    fun disConnectionPrinter2Timeout()
}
