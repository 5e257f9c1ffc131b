/*
 * Runs two PrinterService flows against a FakePrinter: the status request and the Printer II
 * reboot, each awaited with runUntil on its callback result. The fake's errorCode sets the error
 * the printer answers with, and after dropLink the same request reports DISCONNECT. Each test adds
 * its printer as current first.
 */
package com.fenrovex.cebm.miniprint.android.us.printer

import android.Manifest
import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.printer.FakePrinter
import stubs.printer.ShadowPrinterDevice
import stubs.printer.ShadowPrinterSocket

/** The active printer's status request reports the error the printer answers with; a Printer II is rebooted. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowPrinterDevice::class, ShadowPrinterSocket::class])
class PrinterStatusTest {

    @After
    fun tearDown() = FakePrinter.reset()


    @Test
    fun printerErrorIsReported() {
        val printer = FakePrinter("00:11:22:33:44:77", 0x00, "Mini Printer").apply { install() }
        val service = PrinterService.getInstance()
        val added = printer.addAsCurrent()

        // Set after the printer is added, so that the following status request answers with the
        // jam.
        printer.errorCode = PrinterError.PAPER_JAM.code
        var status: PrinterError? = null
        service.getPrinterStatus { status = it }
        runUntil { status != null }
        assertEquals(PrinterError.PAPER_JAM, status)

        // a printer that drops the link is reported disconnected
        printer.dropLink()
        // Cleared so that runUntil waits for the new answer instead of returning at once on the
        // old one.
        status = null
        service.getPrinterStatus { status = it }
        runUntil { status != null }
        assertEquals(PrinterError.DISCONNECT, status)
    }

    @Test
    fun printerIIIsRebooted() {
        // the permission the pairing flow asks for: without it no device counts as a Printer II
        ApplicationProvider.getApplicationContext<Application>().let { shadowOf(it).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT) }
        val printer = FakePrinter("00:11:22:33:44:78", 0x20, "Printer II").apply { install() }
        val service = PrinterService.getInstance()
        val added = printer.addAsCurrent()

        var result: PrinterError? = null
        service.rebootPrinterIIDevice { result = it }
        // Waits for both the fake's reboot flag and the callback, which can arrive in either
        // order.
        runUntil { printer.rebooted && result != null }
        assertTrue(printer.rebooted)
        // NO_ERROR is the value the reboot callback gives on success.
        assertEquals(PrinterError.NO_ERROR, result)
    }
}
