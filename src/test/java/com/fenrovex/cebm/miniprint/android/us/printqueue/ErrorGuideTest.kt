/*
 * Drives the print queue against a fake printer that answers with a given error code and checks
 * how the screen reacts. `printInto` installs the fake printer, queues one photo and makes that
 * printer current. It then sets the error and opens the queue as after "print", so printing starts
 * at once. Each test polls with `runUntil` and then asserts, so a wait that runs out shows up as
 * the assertion failing.
 */
package com.fenrovex.cebm.miniprint.android.us.printqueue

import android.widget.TextView
import com.fenrovex.cebm.miniprint.android.us.PrintQueueActivity
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.printer.addAsCurrent
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.printer.runUntil
import com.fenrovex.cebm.miniprint.android.us.scenes.tutorial.view.OverlayGuide
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import stubs.printer.FakePrinter
import stubs.printer.ShadowPrinterDevice
import stubs.printer.ShadowPrinterSocket

/** A printer out of paper while the queue prints brings up the paper guide with its step images; wrong paper brings up the paper-mismatch dialog. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [ShadowPrinterDevice::class, ShadowPrinterSocket::class])
class ErrorGuideTest {

    /**
     * Clears the fake printer's shared state after each test so one test's printer or error cannot
     * reach the next.
     */
    @After
    fun tearDown() = FakePrinter.reset()

    @Test
    fun paperEmptyShowsTheGuide() {
        val (printer, queue) = printInto(PrinterError.PAPER_EMPTY, "00:11:22:33:44:91")
        // The guide is added as a fragment, so the wait ends as soon as any `OverlayGuide` is in
        // the fragment manager.
        runUntil(200) { queue.supportFragmentManager.fragments.any { it is OverlayGuide } }
        // The message is the fragment list, so a failure shows which fragments were shown instead.
        assertTrue(queue.supportFragmentManager.fragments.toString(), queue.supportFragmentManager.fragments.any { it is OverlayGuide })
        // The printer reported no paper, so the fake must have recorded no printed photo.
        assertTrue(printer.printed.isEmpty())
    }

    @Test
    fun wrongPaperShowsThePaperMismatchDialog() {
        val (_, queue) = printInto(PrinterError.PAPER_NOT_CORRECT_ERROR, "00:11:22:33:44:92")
        runUntil(200) { ShadowDialog.getLatestDialog()?.isShowing == true }
        // Each step is a safe call, so a missing dialog or title view yields null and fails the
        // comparison rather than throwing.
        val title = ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.title)?.text?.toString()
        assertEquals(queue.getTranslatedString(R.string.printerErrorPaperMismatchTitle), title)
    }

    /** A photo in the queue, a current printer that answers with [error], and the queue opened to print. */
    private fun printInto(error: PrinterError, address: String): Pair<FakePrinter, PrintQueueActivity> {
        val printer = FakePrinter(address, 0x00, "Mini Printer").apply { install() }
        queuePhotos("a")
        printer.addAsCurrent()
        // The error is set before the queue opens, so the first print attempt already meets it.
        printer.errorCode = error.code
        return printer to openPrintQueue(fromQueueButton = false)
    }
}
