package com.fenrovex.cebm.miniprint.android.us.scenes.menu.presenter

import com.fenrovex.cebm.miniprint.android.us.printer.runUntil
import com.fenrovex.cebm.miniprint.android.us.printer.addAsCurrent
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterService
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.IPrinterInformation
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.printer.FakePrinter
import stubs.printer.ShadowPrinterDevice
import stubs.printer.ShadowPrinterSocket
import java.lang.reflect.Proxy
import java.util.concurrent.CopyOnWriteArrayList

/** J40: formatting the printer's SD card from the printer information screen reaches the printer and returns home. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowPrinterDevice::class, ShadowPrinterSocket::class])
class PrinterInformationTest {

    @After
    fun tearDown() = FakePrinter.reset()


    @Test
    fun formatSdCardReachesPrinter() {
        val printer = FakePrinter("00:11:22:33:44:99", 0x11, "Camera Printer").apply { install() }
        val service = PrinterService.getInstance()
        val added = printer.addAsCurrent()

        val calls = CopyOnWriteArrayList<String>()
        val view = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IPrinterInformation::class.java)) { _, m, _ ->
            calls.add(m.name)
            if (m.returnType == Boolean::class.javaPrimitiveType) false else null
        } as IPrinterInformation
        PrinterInformationPresenter().apply { attachView(view) }.setFormatSDCard()
        runUntil { "backToHomeView" in calls || "showFormatSDCardFail" in calls || "showSDCardError" in calls }
        assertTrue(calls.toString(), "backToHomeView" in calls)
        assertTrue(printer.requests.any { it[6] == 0x30.toByte() && it[7] == 0x10.toByte() })
    }
}
