package com.fenrovex.cebm.miniprint.android.us.printer

import android.os.Looper
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterInfo
import org.robolectric.Shadows.shadowOf
import stubs.printer.FakePrinter
import java.time.Duration

/** Runs the main looper in 100 ms steps, giving the printer stand-in's threads real time too, until done (at most [steps] steps). */
fun runUntil(steps: Int = 100, done: () -> Boolean) {
    var tries = 0
    while (!done() && tries++ < steps) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(50)
    }
}

/** Adds this printer in reach through PrinterService, as the pairing flow does, and makes it the active printer. */
fun FakePrinter.addAsCurrent(): PrinterInfo? {
    val service = PrinterService.getInstance()
    var added: PrinterInfo? = null
    service.addNewPrinter(address) { _, info -> added = info }
    runUntil { added != null }
    service.setCurrentPrinter(added)
    return added
}
