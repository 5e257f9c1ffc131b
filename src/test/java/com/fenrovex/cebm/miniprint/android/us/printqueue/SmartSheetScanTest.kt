/*
 * Checks that opening the queue for the first print of a session shows the smart-sheet container
 * and runs its countdown. The service's first-session flag is checked before the screen opens and
 * again after the scan has been seen. The scan's visibility is read from the view, and the time
 * left is read from the service's observable value.
 */
package com.fenrovex.cebm.miniprint.android.us.printqueue

import android.view.View
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterService
import com.fenrovex.cebm.miniprint.android.us.printer.addAsCurrent
import com.fenrovex.cebm.miniprint.android.us.printer.runUntil
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.PrintQueueView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.printer.FakePrinter
import stubs.printer.ShadowPrinterDevice
import stubs.printer.ShadowPrinterSocket

/** The first print of a session shows the smart-sheet scan and counts its time down. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [ShadowPrinterDevice::class, ShadowPrinterSocket::class])
class SmartSheetScanTest {

    @After
    fun tearDown() = FakePrinter.reset()

    @Test
    fun firstPrintShowsTheSmartSheetCountdown() {
        val printer = FakePrinter("00:11:22:33:44:93", 0x00, "Mini Printer").apply { install() }
        queuePhotos("a")
        printer.addAsCurrent()
        val service = PrinterService.getInstance()
        // Precondition: before any print the service must still see this as the session's first
        // print, or no scan would be expected.
        assertTrue(service.isFirstPrintingSection())

        val activity = openPrintQueue(fromQueueButton = false)
        val sheet = activity.supportFragmentManager.fragments.filterIsInstance<PrintQueueView>().single()
            .requireView().findViewById<View>(R.id.smartsheetContainer)
        // Polls until the container becomes visible, then asserts it so a timeout fails here.
        runUntil(100) { sheet.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, sheet.visibility)
        // The value is unwrapped with `!!`, so an unset countdown fails the test. A value under
        // 10000 shows the count has moved.
        runUntil(40) { service.getScanningSmartsheetTimeLeft().value!! < 10000L }
        assertTrue(service.getScanningSmartsheetTimeLeft().value!! < 10000L)
        // Once the first print has run, the session no longer counts as its first.
        assertFalse(service.isFirstPrintingSection())
    }
}
