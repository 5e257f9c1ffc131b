/*
 * Hosts the notifications list fragment in the container view and also listens for NFC tag reads,
 * so a printer can be connected from this screen. onCreate places a new NotificationsView into the
 * container. The presenter is attached to this activity in onAttachView and released in
 * onDetachView, and NFC-triggered connections go through it. Printer-connected and
 * firmware-upgrade callbacks are accepted but do nothing here.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.notification

import android.bluetooth.BluetoothAdapter
import android.os.Bundle
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterInfo
import com.fenrovex.cebm.miniprint.android.us.scenes.base.NFCReaderActivity
import com.fenrovex.cebm.miniprint.android.us.scenes.base.NFCReaderPresenter
import com.fenrovex.cebm.miniprint.android.us.scenes.base.NFCReaderView
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.notification.list.NotificationsView
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(NFCReaderActivity::class)
class NotificationActivity : Hilt_NotificationActivity(), NFCReaderView {
    private val mPresenter = NFCReaderPresenter<NFCReaderView>()
    override fun getLayoutId(): Int {
        return R.layout.activity_chooseimage
    }

    override fun getContainerView(): Int {
        return R.id.container
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val notificationsView = NotificationsView()
        replaceFragment(notificationsView)
    }

    override fun onAttachView() {
        super.onAttachView()
        mPresenter.attachView(this)
    }

    override fun onDetachView() {
        super.onDetachView()
        mPresenter.detachView()
    }

    override fun onNFCReadRecords(records: List<String>) {
        // Connect to the first record that is a valid Bluetooth address
        val macList = records.filter {
            BluetoothAdapter.checkBluetoothAddress(it)
        }
        // If no record passes the address check, nothing is connected. For records "hello" and a
        // valid MAC string, only the second is used.
        macList.firstOrNull()?.let {
            mPresenter.connectPrinter(it)
        }
    }

    override fun onPrinterNFCConnected(printerInfo: PrinterInfo) {

    }

    override fun isUpgradeFirmware(isUpgrade: Boolean) {
    }
}
