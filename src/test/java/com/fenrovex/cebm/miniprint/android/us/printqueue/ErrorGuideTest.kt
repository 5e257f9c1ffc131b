package com.fenrovex.cebm.miniprint.android.us.printqueue

import com.fenrovex.cebm.miniprint.android.us.printer.addAsCurrent
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.printer.runUntil
import com.fenrovex.cebm.miniprint.android.us.scenes.tutorial.view.OverlayGuide
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.printer.FakePrinter
import stubs.printer.ShadowPrinterDevice
import stubs.printer.ShadowPrinterSocket

/** J04: a printer out of paper while the queue prints brings up the paper guide with its step images. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [ShadowPrinterDevice::class, ShadowPrinterSocket::class])
class ErrorGuideTest {

    @After
    fun tearDown() = FakePrinter.reset()

    @Test
    fun paperEmptyShowsTheGuide() {
        val printer = FakePrinter("00:11:22:33:44:91", 0x00, "Mini Printer").apply { install() }
        queuePhotos("a")
        printer.addAsCurrent()
        printer.errorCode = PrinterError.PAPER_EMPTY.code

        val queue = openPrintQueue(fromQueueButton = false)
        runUntil(200) { queue.supportFragmentManager.fragments.any { it is OverlayGuide } }
        assertTrue(queue.supportFragmentManager.fragments.toString(), queue.supportFragmentManager.fragments.any { it is OverlayGuide })
        assertTrue(printer.printed.isEmpty())
    }
}
