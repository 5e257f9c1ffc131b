/*
 * Drives MainPresenter directly through a proxy view that records its calls, and the activities'
 * NFC entry point with Bluetooth off. A FakePrinter is installed in each test, and
 * FakePrinter.reset in @After clears it before the next.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.presenter

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterInfo
import com.fenrovex.cebm.miniprint.android.us.IMainView
import com.fenrovex.cebm.miniprint.android.us.printer.runUntil
import com.fenrovex.cebm.miniprint.android.us.scenes.notification.NotificationActivity
import com.fenrovex.cebm.miniprint.android.us.start.startMainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import stubs.printer.FakePrinter
import stubs.printer.ShadowPrinterDevice
import stubs.printer.ShadowPrinterSocket
import java.lang.reflect.Proxy

/**
 * The MAC address read from a printer's NFC tag connects the app to that printer, once however often the tag is tapped
 * while it connects; with Bluetooth off, the tap offers to turn it on, asking for the permission Android 12+ needs.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowPrinterDevice::class, ShadowPrinterSocket::class])
class NfcConnectTest {

    @After
    fun tearDown() = FakePrinter.reset()

    @Test
    fun tagAddressConnectsPrinter() {
        val printer = FakePrinter("00:11:22:33:44:FF", 0x00, "Mini Printer").apply { install() }
        var connected: PrinterInfo? = null
        // Java proxies may not return null for a primitive return type, so boolean methods get
        // false and every other call gets null.
        val view = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IMainView::class.java)) { _, m, args ->
            if (m.name == "showNFCConnectingSuccess") connected = args[0] as PrinterInfo
            if (m.returnType == Boolean::class.javaPrimitiveType) false else null
        } as IMainView
        // The tag's address is given in lower case while the fake printer's is upper case, so the
        // assertion below also shows that the case does not block the match.
        MainPresenter(ApplicationProvider.getApplicationContext()).apply { attachView(view) }
            .connectPrinter("00:11:22:33:44:ff")
        runUntil { connected != null }
        assertEquals(printer.address, connected!!.macAddress)
    }

    @Test
    fun secondTapWhileConnectingStartsNoSecondConnect() {
        FakePrinter("00:11:22:33:44:FE", 0x00, "Mini Printer").apply { install() }
        val calls = mutableListOf<String>()
        val view = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IMainView::class.java)) { _, m, _ ->
            calls += m.name
            if (m.returnType == Boolean::class.javaPrimitiveType) false else null
        } as IMainView
        val presenter = MainPresenter(ApplicationProvider.getApplicationContext()).apply { attachView(view) }
        // Two calls back to back, the second made before the first connect has finished.
        presenter.connectPrinter("00:11:22:33:44:fe")
        presenter.connectPrinter("00:11:22:33:44:fe")
        runUntil { "showNFCConnectingSuccess" in calls }
        // After success, waits a bounded span more so that a late second connect would still show
        // up in the calls.
        runUntil(30) { false }
        // Exactly one showLoading and one hideLoading: a second connect would add another pair.
        assertEquals(listOf("showLoading", "hideLoading", "showNFCConnectingSuccess"), calls)
    }

    @Test
    fun tapWithBluetoothOffAsksForTheConnectPermission() {
        // the printer service keeps its adapter from test to test, so it is turned back on at the end
        val adapter = shadowOf(BluetoothAdapter.getDefaultAdapter()).apply { setEnabled(false) }
        try {
            // The notification activity and the main activity must both handle the tag the same
            // way.
            for (activity in listOf(Robolectric.buildActivity(NotificationActivity::class.java).setup().get(), startMainActivity())) {
                activity.onNFCReadRecords(listOf("00:11:22:33:44:FD"))
                runUntil(5) { false }
                // Taps the positive button of the dialog that offers to turn Bluetooth on.
                ShadowDialog.getLatestDialog().findViewById<View>(R.id.button1)!!.performClick()
                runUntil(5) { false }
                assertEquals(listOf(Manifest.permission.BLUETOOTH_CONNECT), shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
            }
        } finally {
            // Re-enabled even on failure, as the adapter outlives this test.
            adapter.setEnabled(true)
        }
    }
}
