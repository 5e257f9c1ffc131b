/*
 * Drives home's wireless snap against a fake camera-printer with native graphics mode. Under this
 * mode BitmapFactory decodes real pixels, so the widths of the preview and of the printed photo
 * can be checked. The first test follows the whole path from a live-view frame to the shutter, the
 * review screen and the bytes the fake received as a print. The second calls the image request
 * task directly on the connection the service holds for the fake's MAC address. tearDown resets
 * the fake between tests.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view

import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterService
import com.fenrovex.cebm.miniprint.android.us.printer.task.RequestImageAccessory
import com.fenrovex.cebm.miniprint.android.us.printer.addAsCurrent
import com.fenrovex.cebm.miniprint.android.us.printer.runUntil
import com.fenrovex.cebm.miniprint.android.us.start.startMainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.printer.FakePrinter
import stubs.printer.ShadowPrinterDevice
import stubs.printer.ShadowPrinterSocket

/** Home's wireless snap shows the camera printer's live view; the shutter takes a photo, which is reviewed and printed. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [ShadowPrinterDevice::class, ShadowPrinterSocket::class])
class LiveStreamTest {

    @After
    fun tearDown() = FakePrinter.reset()

    @Test
    fun liveViewShotIsReviewedAndPrinted() {
        val printer = FakePrinter("00:11:22:33:44:91", 0x11, "ZV-223").apply { install() }
        printer.addAsCurrent()
        val activity = startMainActivity()
        runUntil(5) { false }

        activity.findViewById<View>(R.id.btnSnapWireless).performClick()
        val fragments = activity.supportFragmentManager
        // The wait has a bound of 100, larger than the usual pause, and ends once the preview
        // holds a decoded bitmap rather than a placeholder.
        runUntil(100) { activity.findViewById<ImageView>(R.id.ivPreview)?.drawable is BitmapDrawable }
        val preview = (activity.findViewById<ImageView>(R.id.ivPreview).drawable as BitmapDrawable).bitmap
        assertEquals(160, preview.width)
        // the printer reports paper loaded, so the shutter is on
        assertTrue(activity.findViewById<View>(R.id.ivShooting).isEnabled)

        activity.findViewById<View>(R.id.ivShooting).performClick()
        // The wait also needs the review fragment's view to exist, because requireView below
        // throws before it is created.
        runUntil(100) { fragments.fragments.any { it is ReviewImageView && it.view != null } }
        val review = fragments.fragments.filterIsInstance<ReviewImageView>().single()
        review.requireView().findViewById<View>(R.id.confirmPrintButton).performClick()
        runUntil(100) { printer.printed.isNotEmpty() }

        // single() fails if the fake received more or fewer than one print. The bytes must decode
        // as an image at least 640 wide.
        val photo = printer.printed.single()
        assertNotNull(BitmapFactory.decodeByteArray(photo, 0, photo.size))
        assertEquals(640, BitmapFactory.decodeByteArray(photo, 0, photo.size).width)
    }

    @Test
    fun requestedImageReachesTheCaller() {
        val printer = FakePrinter("00:11:22:33:44:92", 0x11, "ZV-223").apply { install() }
        val added = printer.addAsCurrent()
        var image: ByteArray? = null
        // Both lookups go through !!, so a printer not added or without a live connection fails
        // here instead of inside the task. The callback result is stored for the wait below.
        RequestImageAccessory(PrinterService.getInstance().getConnection(added!!.macAddress!!)!!).requestImage(0) { image = it }
        runUntil(50) { image != null }
        assertEquals(160, BitmapFactory.decodeByteArray(image!!, 0, image!!.size).width)
    }
}
