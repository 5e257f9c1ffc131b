package com.fenrovex.cebm.miniprint.android.us.printqueue

import com.fenrovex.cebm.miniprint.android.us.PrintQueueActivity
import com.fenrovex.cebm.miniprint.android.us.printer.addAsCurrent
import com.fenrovex.cebm.miniprint.android.us.printer.runUntil
import com.fenrovex.cebm.miniprint.android.us.utils.SharedPreferenceCommon
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog
import stubs.printer.FakePrinter
import stubs.printer.ShadowPrinterDevice
import stubs.printer.ShadowPrinterSocket

/** When the tenth photo has printed, the print screen asks Google Play for the in-app review and counts anew. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [ShadowPrinterDevice::class, ShadowPrinterSocket::class])
class RateReviewTest {
    // the print queue holds its screen weakly: the test keeps it, as the activity stack does
    private var screen: PrintQueueActivity? = null

    @After
    fun tearDown() = FakePrinter.reset()

    @Test
    fun tenthPrintAsksPlayForTheReview() {
        val printer = FakePrinter("00:11:22:33:44:94", 0x00, "Mini Printer").apply { install() }
        queuePhotos("a")
        printer.addAsCurrent()
        SharedPreferenceCommon.setNumberOfPhotosPrinted(9)

        screen = openPrintQueue(fromQueueButton = false)
        runUntil(300) { SharedPreferenceCommon.getNumberOfPhotosPrinted() == 0 }

        assertEquals(1, printer.printed.size)
        assertEquals(0, SharedPreferenceCommon.getNumberOfPhotosPrinted())
        // the real Play Core review client, asked from the print screen (no Play Store here, so it goes no further)
        assertTrue(ShadowLog.getLogsForTag("PlayCore").any { "requestInAppReview" in it.msg })
    }
}
