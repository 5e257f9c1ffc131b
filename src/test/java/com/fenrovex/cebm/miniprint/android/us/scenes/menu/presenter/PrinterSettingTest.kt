/*
 * Checks that the auto power-off chosen in the settings presenter is written to a fake printer
 * installed under Robolectric's device and socket shadows. The fake is installed and made current
 * before the presenter runs. The test waits for the callback's error and then compares the
 * auto-off value the fake stored. tearDown resets the fake through its companion, so one test's
 * printer does not leak into the next.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.presenter

import com.fenrovex.cebm.miniprint.android.us.printer.runUntil
import com.fenrovex.cebm.miniprint.android.us.printer.addAsCurrent
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterService
import com.fenrovex.cebm.miniprint.android.us.printer.model.AutoOffTime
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

/** The auto power-off chosen on the printer settings screen is set on the printer. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowPrinterDevice::class, ShadowPrinterSocket::class])
class PrinterSettingTest {

    @After
    fun tearDown() = FakePrinter.reset()


    @Test
    fun autoPowerOffIsSetOnPrinter() {
        val printer = FakePrinter("00:11:22:33:44:88", 0x00, "Mini Printer").apply { install() }
        val service = PrinterService.getInstance()
        val added = printer.addAsCurrent()

        var error: PrinterError? = null
        // Only the callback's first argument is kept. The wait below stops on any non-null value,
        // so a failing error ends it as soon as success would, and the first assertion then shows
        // which error came back.
        PrinterSettingPresenter().setAutoPowerOffForDevice(added!!, AutoOffTime.TEN_MIN) { e, _ -> error = e }
        runUntil { error != null }
        assertEquals(PrinterError.NO_ERROR, error)
        assertEquals(AutoOffTime.TEN_MIN.hex, printer.autoPowerOff)
    }
}
