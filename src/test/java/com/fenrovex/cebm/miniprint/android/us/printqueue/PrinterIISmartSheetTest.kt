package com.fenrovex.cebm.miniprint.android.us.printqueue

import android.Manifest
import android.app.Application
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterService
import com.fenrovex.cebm.miniprint.android.us.printer.addAsCurrent
import com.fenrovex.cebm.miniprint.android.us.printer.model.printer2.Printer2PrintQueueFlags
import com.fenrovex.cebm.miniprint.android.us.printer.runUntil
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.PrintQueueView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.printer.FakePrinter
import stubs.printer.ShadowPrinterDevice
import stubs.printer.ShadowPrinterSocket

/** On a Printer II, while the printer reports that it scans the paper pack's smart sheet, the queue screen shows it; then the photo prints. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [ShadowPrinterDevice::class, ShadowPrinterSocket::class])
class PrinterIISmartSheetTest {

    @After
    fun tearDown() = FakePrinter.reset()

    @Test
    fun smartSheetScanIsShownWhileThePrinterScans() {
        // the permission the pairing flow asks for: without it no device counts as a Printer II
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        val printer = FakePrinter("00:11:22:33:44:95", 0x20, "Printer II").apply { install() }
        queuePhotos("a")
        printer.addAsCurrent()

        val activity = openPrintQueue(fromQueueButton = false)
        val sheet = activity.supportFragmentManager.fragments.filterIsInstance<PrintQueueView>().single()
            .requireView().findViewById<View>(R.id.smartsheetContainer)
        val service = PrinterService.getInstance()
        var shown = false
        runUntil(200) {
            // the status the app last read from the printer says it is scanning, and the screen shows it
            val scanning = Printer2PrintQueueFlags(service.getCurrentPrinter()?.printerQueueFlags ?: 0).isScanningSmartSheet()
            if (scanning && sheet.visibility == View.VISIBLE) shown = true
            printer.printed.isNotEmpty() && !service.isPrinting()
        }
        assertTrue(shown)
        assertEquals(1, printer.printed.size)
        assertEquals(View.GONE, sheet.visibility)
    }
}
