package com.fenrovex.cebm.miniprint.android.us.scenes.menu.presenter

import android.os.Looper
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterService
import com.fenrovex.cebm.miniprint.android.us.printer.model.AutoOffTime
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.printer.FakePrinter
import stubs.printer.ShadowPrinterDevice
import stubs.printer.ShadowPrinterSocket
import java.time.Duration

/** J38: the auto power-off chosen on the printer settings screen is set on the printer. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowPrinterDevice::class, ShadowPrinterSocket::class])
class PrinterSettingTest {

    @After
    fun tearDown() = FakePrinter.reset()

    private fun runUntil(done: () -> Boolean) {
        var tries = 0
        while (!done() && tries++ < 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(50)
        }
    }

    @Test
    fun autoPowerOffIsSetOnPrinter() {
        val printer = FakePrinter("00:11:22:33:44:88", 0x00, "Mini Printer").apply { install() }
        val service = PrinterService.getInstance()
        var added: PrinterInfo? = null
        service.addNewPrinter(printer.address) { _, info -> added = info }
        runUntil { added != null }
        service.setCurrentPrinter(added)

        var error: PrinterError? = null
        PrinterSettingPresenter().setAutoPowerOffForDevice(added!!, AutoOffTime.TEN_MIN) { e, _ -> error = e }
        runUntil { error != null }
        assertEquals(PrinterError.NO_ERROR, error)
        assertEquals(AutoOffTime.TEN_MIN.hex, printer.autoPowerOff)
    }
}
