/*
 * Installs a FakePrinter with battery 70 and adds it with addAsCurrent, which waits for the
 * service's add callback and then sets the result as current. The test checks that both the
 * returned printer and the service's current printer carry the fake's address, and that the fake
 * received at least one request.
 */
package com.fenrovex.cebm.miniprint.android.us.printer

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.printer.FakePrinter
import stubs.printer.ShadowPrinterDevice
import stubs.printer.ShadowPrinterSocket

/** A printer in reach is added through the service (connect, info read) and becomes the active printer. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowPrinterDevice::class, ShadowPrinterSocket::class])
class AddPrinterTest {

    @After
    fun tearDown() = FakePrinter.reset()

    @Test
    fun addedPrinterIsReadAndChosen() {
        val printer = FakePrinter("00:11:22:33:44:55", 0x00, "Mini Printer").apply { battery = 70 }
        printer.install()
        val added = printer.addAsCurrent()
        assertNotNull(added)
        assertEquals(printer.address, added!!.macAddress)
        assertEquals(printer.address, PrinterService.getInstance().getCurrentPrinter()!!.macAddress)
        // A non-empty request list shows that the service sent requests to the fake during the
        // add.
        assertTrue(printer.requests.isNotEmpty())
    }
}
