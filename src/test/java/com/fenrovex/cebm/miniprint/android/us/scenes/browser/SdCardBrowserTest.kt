/*
 * Each test installs a FakePrinter through Robolectric shadows for the printer device and socket,
 * seeds one card folder with two file names and bytes for one of them, opens Home's wireless SD
 * card screen and waits until both tiles carry their SDCardItem. The first test checks the tile's
 * thumbnail and that printing sends the card's bytes unchanged. The second opens the preview,
 * rotates the photo and deletes it through the screen's delete flow, checking the printer's
 * recorded orientation and file list. FakePrinter.reset runs after each test.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.browser

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterActivity
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.printer.addAsCurrent
import com.fenrovex.cebm.miniprint.android.us.printer.runUntil
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.SDCardItem
import com.fenrovex.cebm.miniprint.android.us.scenes.sdcardviewer.viewmodel.ImageOrientation
import com.fenrovex.cebm.miniprint.android.us.start.startMainActivity
import java.io.ByteArrayOutputStream
import org.junit.After
import org.junit.Assert.assertArrayEquals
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

/**
 * Home's wireless SD card lists the camera printer's photos with their thumbnails; one picked and printed is printed
 * from the card. A long press shows the photo itself; it is rotated and deleted on the card.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [ShadowPrinterDevice::class, ShadowPrinterSocket::class])
class SdCardBrowserTest {

    @After
    fun tearDown() = FakePrinter.reset()

    private lateinit var printer: FakePrinter
    /**
     * A 320 by 240 green JPEG at quality 90; the same bytes serve as the card file and as the
     * expected print.
     */
    private val green = ByteArrayOutputStream().also {
        Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GREEN) }.compress(Bitmap.CompressFormat.JPEG, 90, it)
    }.toByteArray()

    /**
     * Home's wireless SD card with two photos on the card of the camera printer at [address] (one a test: the app keeps
     * its connections by address), once both show their thumbnails: the screen and the second photo's tile.
     */
    private fun openCard(address: String): Pair<PhotoPrinterActivity, View> {
        printer = FakePrinter(address, 0x11, "ZV-223").apply { install() }
        // Keys are backslash-separated card paths: the folder maps to its file names, and only
        // IMG_1002 gets photo bytes.
        printer.sdCard["\\DCIM\\100ZV223"] = listOf("IMG_1001.JPG", "IMG_1002.JPG")
        printer.sdPhotos["\\DCIM\\100ZV223\\IMG_1002.JPG"] = green
        printer.addAsCurrent()
        val activity = startMainActivity()
        runUntil(5) { false }
        activity.findViewById<View>(R.id.btnSDCardWireless)!!.performClick()
        var grid: RecyclerView? = null
        // Both positions must hold an SDCardItem tag before the tiles are read.
        runUntil(100) {
            grid = activity.findViewById(R.id.rvListMediaSDcard)
            (0..1).all { grid?.findViewHolderForAdapterPosition(it)?.itemView?.tag is SDCardItem }
        }
        // The tile is found by file name, so the test does not rely on the order in which the card
        // lists its files.
        return activity to (0..1).map { grid!!.findViewHolderForAdapterPosition(it)!!.itemView }.single { (it.tag as SDCardItem).name == "IMG_1002.JPG" }
    }

    @Test
    fun cardPhotoIsListedAndPrinted() {
        val (activity, item) = openCard("00:11:22:33:44:DD")
        // the tile shows the card's photo, scaled down
        val thumbnail = BitmapFactory.decodeFile((item.tag as SDCardItem).thumbnail)
        // Half of the source's 320-pixel width.
        assertEquals(160, thumbnail.width)
        val pixel = thumbnail.getPixel(80, 60)
        // Loose colour bounds leave room for JPEG compression while still telling green apart from
        // the other channels.
        assertTrue(Color.green(pixel) > 200 && Color.red(pixel) < 50 && Color.blue(pixel) < 50)

        item.performClick()
        runUntil(5) { false } // the screen takes one tap at a time
        activity.findViewById<View>(R.id.btnPrintSdcard)!!.performClick()
        runUntil(100) { printer.printed.isNotEmpty() }
        // The printed job must equal the card file byte for byte, so the photo was sent from the
        // card without being re-encoded.
        assertArrayEquals(green, printer.printed.single())
    }

    @Test
    fun cardPhotoIsViewedRotatedAndDeleted() {
        val (activity, item) = openCard("00:11:22:33:44:DE")
        item.performLongClick()
        val preview = { (activity.findViewById<ImageView>(R.id.imgPreviewImage)!!.drawable as? BitmapDrawable)?.bitmap }
        // A 320-pixel-wide bitmap shows that the full photo is previewed, not the 160-pixel
        // thumbnail.
        runUntil(100) { preview()?.width == 320 }
        assertEquals(320, preview()?.width)

        activity.findViewById<View>(R.id.btnRotatePre)!!.performClick()
        runUntil(100) { printer.sdOrientation.isNotEmpty() }
        // The rotation is recorded on the card per path, as ORIENTATION_90's bit value.
        assertEquals(mapOf("\\DCIM\\100ZV223\\IMG_1002.JPG" to ImageOrientation.ORIENTATION_90.bitValue), printer.sdOrientation)

        // Tapping the scrim closes the preview before the delete flow begins.
        activity.findViewById<View>(R.id.layoutPreviewSDCardScrim)!!.performClick()
        runUntil(5) { false }
        activity.findViewById<View>(R.id.btnDelete)!!.performClick()
        runUntil(5) { false }
        // Delete is pressed once before and once after the tile is picked; the dialog that follows
        // confirms the deletion.
        item.performClick()
        runUntil(5) { false }
        activity.findViewById<View>(R.id.btnDelete)!!.performClick()
        runUntil(5) { false }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.button1)!!.performClick()
        val grid = activity.findViewById<RecyclerView>(R.id.rvListMediaSDcard)!!
        runUntil(100) { grid.adapter!!.itemCount == 1 }
        // Only IMG_1001 remains on the card, and the grid shows a single item.
        assertEquals(listOf("IMG_1001.JPG"), printer.sdCard["\\DCIM\\100ZV223"])
        assertEquals(1, grid.adapter!!.itemCount)
    }
}
