/*
 * Shows a NotificationView fragment with its navigation menu closed, and turns NFC tag records
 * into a printer connection attempt. Of the text records read, only the first that is a
 * well-formed Bluetooth address goes to the presenter's connectPrinter.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.collage.view

import android.bluetooth.BluetoothAdapter
import android.os.Bundle
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterInfo
import com.fenrovex.cebm.miniprint.android.us.scenes.base.NFCReaderActivity
import com.fenrovex.cebm.miniprint.android.us.scenes.base.NFCReaderPresenter
import com.fenrovex.cebm.miniprint.android.us.scenes.base.NFCReaderView
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.NotificationView

class NotificationActivity : NFCReaderActivity() {

    private val mPresenter = NFCReaderPresenter<NFCReaderView>()

    override fun getLayoutId(): Int = R.layout.activity_chooseimage

    override fun getContainerView(): Int = R.id.container

    override fun onNFCReadRecords(records: List<String>) {
        // Records that aren't valid Bluetooth addresses are dropped, and if none remain no
        // connection is attempted.
        records.filter {
            BluetoothAdapter.checkBluetoothAddress(it)
        }.firstOrNull()?.let {
            mPresenter.connectPrinter(it)
        }
    }

    /**
     * The NFC-connected callback is deliberately ignored on this screen.
     */
    override fun onPrinterNFCConnected(printerInfo: PrinterInfo) {
        // do nothing
    }

    override fun isUpgradeFirmware(isUpgrade: Boolean) {}

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        val view = NotificationView()
        // The menu flag is set before the fragment is added.
        view.isOpenNavigationMenu(false)
        replaceFragment(view)
    }

}
