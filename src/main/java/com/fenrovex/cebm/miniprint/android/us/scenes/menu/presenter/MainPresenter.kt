/*
 * Main-screen presenter that reads and writes the firmware-upgrade notification flag for the
 * current printer through the FirmwareDownloadTask singleton. updateNotification handles only
 * ID_FIRMWARE_UPGRADE, passing 1 or 0 to the view. storeFirmwareUpgradeNotification and
 * resetNotifyUpgradeFirmware change the stored flag, and the view shows the change on the next
 * updateNotification or requestPrinter.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.presenter

import android.content.Context
import com.fenrovex.cebm.miniprint.android.us.IMainView
import com.fenrovex.cebm.miniprint.android.us.notification.NotificationManager
import com.fenrovex.cebm.miniprint.android.us.printer.IPrinterService
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterService
import com.fenrovex.cebm.miniprint.android.us.printer.task.FirmwareDownloadTask
import com.fenrovex.cebm.miniprint.android.us.scenes.base.NFCReaderPresenter

class MainPresenter(val mContext: Context) : NFCReaderPresenter<IMainView>() {

    private val mPrinterService: IPrinterService = PrinterService.getInstance()
    private val mNotificationManager = NotificationManager(mContext)
    private val mFirmwareDownloadTask = FirmwareDownloadTask.getInstance()

    fun updateNotification(idType: Int) {
        // The when has no else, so other ids do nothing. For example, requestPrinter's
        // ID_NOTIFICATION (1) falls through and only ID_FIRMWARE_UPGRADE (3) reaches the view.
        when (idType) {
            ID_FIRMWARE_UPGRADE -> {
                view?.onUpdateNotification(getNotificationUpgradeFirmware(), idType)
            }
        }
    }

    fun requestPrinter() {
        updateNotification(ID_NOTIFICATION)
        updateNotification(ID_FIRMWARE_UPGRADE)
    }

    fun onDestroy() {
        mNotificationManager.setNotificationAlertOneMonth()
    }

    /**
     * True when the printer service's list of queued printing images has no entries.
     */
    fun isEmptyPrinterQueue(): Boolean = mPrinterService.getListPrintingImageQueue().isEmpty()

    private fun getNumberImageQueue() = mPrinterService.getNumberImageQueue()

    fun storeFirmwareUpgradeNotification(isUpgrade: Boolean) {
        mFirmwareDownloadTask.setFirmwareNotificationStatus(
            mPrinterService.getCurrentPrinter(),
            isUpgrade
        )
    }

    fun resetNotifyUpgradeFirmware() {
        mFirmwareDownloadTask.resetFirmwareNotificationStatus()
    }

    private fun getNotificationUpgradeFirmware() =
        if (mFirmwareDownloadTask.getNotificationFirmwareStatus(mPrinterService.getCurrentPrinter())) {
            1
        } else {
            0
        }

    companion object {
        const val ID_NOTIFICATION = 1
        const val ID_FIRMWARE_UPGRADE = 3
    }
}
