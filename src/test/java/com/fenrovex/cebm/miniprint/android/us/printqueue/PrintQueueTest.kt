/*
 * Checks the plain print path end to end: one photo queued with one copy, a current fake printer,
 * and the queue opened as after "print". The test waits for the job to finish, then reads the
 * photo's stored row. One print must have moved the copy from "to print" to "printed".
 */
package com.fenrovex.cebm.miniprint.android.us.printqueue

import com.fenrovex.cebm.miniprint.android.us.dataholder.DatabaseManager
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterService
import com.fenrovex.cebm.miniprint.android.us.printer.addAsCurrent
import com.fenrovex.cebm.miniprint.android.us.printer.runUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.printer.FakePrinter
import stubs.printer.ShadowPrinterDevice
import stubs.printer.ShadowPrinterSocket

/** A photo put in the print queue is printed when the queue screen opens after "print", and moves to the history. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [ShadowPrinterDevice::class, ShadowPrinterSocket::class])
class PrintQueueTest {

    /**
     * Resets the fake printer so its printed list and state start empty in the next test.
     */
    @After
    fun tearDown() = FakePrinter.reset()

    @Test
    fun queuedPhotoIsPrintedOnce() {
        val printer = FakePrinter("00:11:22:33:44:90", 0x00, "Mini Printer").apply { install() }
        val path = queuePhotos("a").single()
        printer.addAsCurrent()

        openPrintQueue(fromQueueButton = false)
        // Waiting also for the service to stop printing lets the row's counters settle before they
        // are read.
        runUntil(200) { printer.printed.isNotEmpty() && !PrinterService.getInstance().isPrinting() }

        val row = DatabaseManager.getInstance().getDao().getPrintingImageByPath(path)!!
        assertEquals(1, printer.printed.size)
        // One copy was queued and one printed, so nothing is left to print: 1 becomes 0 here and 0
        // becomes 1 in `numberOfPrinted`.
        assertEquals(0, row.numberOfPrint)
        assertEquals(1, row.numberOfPrinted)
        assertEquals(0, PrinterService.getInstance().getTotalGreenDotsImage())
    }
}
