/*
 * Installs a fake printer as the current one, starts the main activity and opens the printer
 * information from the drawer's settings. The rows' texts are read straight from the
 * RecyclerView's children, and the format request is looked for among the requests the fake
 * printer recorded.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.presenter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.printer.addAsCurrent
import com.fenrovex.cebm.miniprint.android.us.printer.runUntil
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.HomeView
import com.fenrovex.cebm.miniprint.android.us.start.all
import com.fenrovex.cebm.miniprint.android.us.start.openPrinterSettings
import com.fenrovex.cebm.miniprint.android.us.start.startMainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import stubs.printer.FakePrinter
import stubs.printer.ShadowPrinterDevice
import stubs.printer.ShadowPrinterSocket

/**
 * The drawer's printer settings open the printer information, which lists the printer's details; formatting its SD
 * card, confirmed, reaches the printer and returns home.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowPrinterDevice::class, ShadowPrinterSocket::class])
class PrinterInformationTest {

    @After
    fun tearDown() = FakePrinter.reset()

    @Test
    fun detailsAreListedAndSdCardIsFormatted() {
        val printer = FakePrinter("00:11:22:33:44:99", 0x11, "Camera Printer").apply { install() }
        printer.addAsCurrent()
        val activity = startMainActivity()
        // Lets start-up settle for a bounded span before the drawer is opened.
        runUntil(25) { false }
        activity.openPrinterSettings()
        runUntil { activity.findViewById<View>(R.id.layoutPrinterInformation) != null }
        activity.findViewById<View>(R.id.layoutPrinterInformation)!!.performClick()

        // serial number, MAC address, battery, firmware and TMD, each a row
        var rows: RecyclerView? = null
        // Re-reads the RecyclerView on each pass, since it exists only once the information screen
        // shows.
        runUntil { rows = activity.findViewById(R.id.rvSettings); rows?.childCount == 5 }
        assertEquals(5, rows!!.childCount)
        // Collects the text of each TextView directly inside each of the five rows; the MAC must
        // be one of them, and the list is printed in the message if not.
        val texts = (0 until 5).flatMap { row -> (rows!!.getChildAt(row) as ViewGroup).let { v -> (0 until v.childCount).mapNotNull { (v.getChildAt(it) as? TextView)?.text?.toString() } } }
        assertTrue(texts.toString(), "00:11:22:33:44:99" in texts)

        activity.findViewById<View>(R.id.btnFormatSDCard)!!.performClick()
        runUntil(5) { false }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.button1)!!.performClick()
        // Home counts as reached when the last visible fragment is HomeView.
        runUntil { activity.supportFragmentManager.all().lastOrNull { it.isVisible } is HomeView }
        // Searches every recorded request for bytes 0x30 and 0x10 at indexes 6 and 7, so other
        // traffic around it does not matter.
        assertTrue(printer.requests.any { it[6] == 0x30.toByte() && it[7] == 0x10.toByte() })
    }
}
