/*
 * Hosts the notifications list and lets an NFC tag start a printer connection. On create it puts
 * NotificationsView into the container. NFC records are handed to the presenter, which this
 * activity attaches and detaches as its view in onAttachView and onDetachView. The
 * firmware-upgrade and NFC-connected callbacks do nothing.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.notification

import android.bluetooth.BluetoothAdapter
import android.os.Bundle
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterInfo
import com.fenrovex.cebm.miniprint.android.us.scenes.base.NFCReaderActivity
import com.fenrovex.cebm.miniprint.android.us.scenes.base.NFCReaderPresenter
import com.fenrovex.cebm.miniprint.android.us.scenes.base.NFCReaderView
import com.fenrovex.cebm.miniprint.android.us.scenes.notification.list.NotificationsView
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(NFCReaderActivity::class)
class NotificationActivity : Hilt_NotificationActivity() {

    private val mPresenter = NFCReaderPresenter<NFCReaderView>()

    override fun onNFCReadRecords(records: List<String>) {
        // Keeps only the first record that BluetoothAdapter accepts as an address, which must be
        // upper-case hex pairs joined by colons, such as "00:11:22:AA:BB:CC". If no record
        // qualifies, no connection is attempted.
        val addresses = records.filter { BluetoothAdapter.checkBluetoothAddress(it) }.firstOrNull()

        addresses?.let {
            mPresenter.connectPrinter(it)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val notificationView = NotificationsView()
        replaceFragment(notificationView)
    }

    override fun isUpgradeFirmware(isUpgrade: Boolean) {}

    override fun getLayoutId(): Int {
        return R.layout.activity_chooseimage
    }

    override fun onPrinterNFCConnected(printerInfo: PrinterInfo) {}

    override fun getContainerView(): Int {
        return R.id.container
    }

    override fun onAttachView() {
        super.onAttachView()
        // Attaching after the base call lets presenter callbacks reach this activity until
        // onDetachView releases it.
        mPresenter.attachView(this)
    }

    override fun onDetachView() {
        super.onDetachView()
        mPresenter.detachView()
    }
}
