package com.fenrovex.cebm.miniprint.android.us.printer

import android.os.Looper
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.printer.FakePrinter
import stubs.printer.ShadowPrinterDevice
import stubs.printer.ShadowPrinterSocket
import java.time.Duration

/** J09: a printer in reach is added through the service (connect, info read) and becomes the active printer. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowPrinterDevice::class, ShadowPrinterSocket::class])
class AddPrinterTest {

    @After
    fun tearDown() = FakePrinter.reset()

    @Test
    fun addedPrinterIsReadAndChosen() {
        val printer = FakePrinter("00:11:22:33:44:55", 0x00, "Mini Printer").apply { battery = 70 }
        printer.install()
        val service = PrinterService.getInstance()
        var added: PrinterInfo? = null
        var done = false
        service.addNewPrinter(printer.address) { _, info -> added = info; done = true }
        var tries = 0
        while (!done && tries++ < 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(50)
        }
        assertNotNull(added)
        assertEquals(printer.address, added!!.macAddress)
        service.setCurrentPrinter(added)
        assertEquals(printer.address, service.getCurrentPrinter()!!.macAddress)
        assertTrue(printer.requests.isNotEmpty())
    }
}
