/*
 * Hosts the notification list fragment and reacts to NFC tags by connecting to a printer. On
 * create it puts a NotificationView into the container. The presenter is attached to this activity
 * in onAttachView and detached in onDetachView. Of the records read from a tag, the first one that
 * passes Bluetooth address validation goes to the presenter's connectPrinter.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.notification

import android.bluetooth.BluetoothAdapter
import android.os.Bundle

import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterInfo
import com.fenrovex.cebm.miniprint.android.us.scenes.base.NFCReaderActivity
import com.fenrovex.cebm.miniprint.android.us.scenes.base.NFCReaderPresenter
import com.fenrovex.cebm.miniprint.android.us.scenes.base.NFCReaderView

class NotificationActivity : NFCReaderActivity() {

    private val mPresenter: NFCReaderPresenter<NFCReaderView> = NFCReaderPresenter()

    override fun getContainerView(): Int = R.id.container

    override fun getLayoutId(): Int = R.layout.activity_chooseimage

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        replaceFragment(NotificationView())
    }

    override fun onAttachView() {
        super.onAttachView()
        mPresenter.attachView(this)
    }

    override fun onDetachView() {
        super.onDetachView()

        mPresenter.detachView()
    }

    override fun isUpgradeFirmware(isUpgrade: Boolean) {
    }

    override fun onPrinterNFCConnected(printerInfo: PrinterInfo) {

    }

    override fun onNFCReadRecords(records: List<String>) {
        // checkBluetoothAddress accepts only the uppercase colon-separated form, such as
        // 00:11:22:AA:BB:CC, so lowercase records are skipped. If no record matches, no connection
        // is attempted.
        val macAddress = records.filter {
            BluetoothAdapter.checkBluetoothAddress(it)
        }.firstOrNull()
        macAddress?.let {
            mPresenter.connectPrinter(it)
        }
    }
}
