package com.fenrovex.cebm.miniprint.android.us.scenes.menu.presenter

import androidx.test.core.app.ApplicationProvider
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterInfo
import com.fenrovex.cebm.miniprint.android.us.IMainView
import com.fenrovex.cebm.miniprint.android.us.printer.runUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.printer.FakePrinter
import stubs.printer.ShadowPrinterDevice
import stubs.printer.ShadowPrinterSocket
import java.lang.reflect.Proxy

/** J10: the MAC address read from a printer's NFC tag connects the app to that printer. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowPrinterDevice::class, ShadowPrinterSocket::class])
class NfcConnectTest {

    @After
    fun tearDown() = FakePrinter.reset()

    @Test
    fun tagAddressConnectsPrinter() {
        val printer = FakePrinter("00:11:22:33:44:FF", 0x00, "Mini Printer").apply { install() }
        var connected: PrinterInfo? = null
        val view = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IMainView::class.java)) { _, m, args ->
            if (m.name == "showNFCConnectingSuccess") connected = args[0] as PrinterInfo
            if (m.returnType == Boolean::class.javaPrimitiveType) false else null
        } as IMainView
        MainPresenter(ApplicationProvider.getApplicationContext()).apply { attachView(view) }
            .connectPrinter("00:11:22:33:44:ff")
        runUntil { connected != null }
        assertEquals(printer.address, connected!!.macAddress)
    }
}
