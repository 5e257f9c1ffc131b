package com.fenrovex.cebm.miniprint.android.us.scenes.browser

import com.fenrovex.cebm.miniprint.android.us.printer.runUntil
import com.fenrovex.cebm.miniprint.android.us.printer.addAsCurrent
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterService
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.printer.FakePrinter
import stubs.printer.ShadowPrinterDevice
import stubs.printer.ShadowPrinterSocket

/** J43: with the SD browser ready, the printer's DCIM folders are listed. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowPrinterDevice::class, ShadowPrinterSocket::class])
class SdCardBrowserTest {

    @After
    fun tearDown() = FakePrinter.reset()


    @Test
    fun dcimFoldersAreListed() {
        val printer = FakePrinter("00:11:22:33:44:DD", 0x11, "Camera Printer").apply { install() }
        val service = PrinterService.getInstance()
        val added = printer.addAsCurrent()

        val sd = SDCardManager.getInstance()
        var ready: Boolean? = null
        sd.requestReadyBrowser { ok, _ -> ready = ok }
        runUntil { ready != null }
        assertEquals(true, ready)
        var folders: List<String>? = null
        var error: PrinterError? = null
        sd.getAllFolderOnDCIM { list, e -> folders = list.map { it.name }; error = e }
        runUntil { folders != null }
        assertEquals(PrinterError.NO_ERROR, error)
        assertEquals(listOf("100ZV223"), folders)
    }
}
