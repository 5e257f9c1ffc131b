package com.fenrovex.cebm.miniprint.android.us.scenes.viewer

import android.Manifest
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Environment
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterActivity
import com.fenrovex.cebm.miniprint.android.us.PrintQueueActivity
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.dataholder.DatabaseManager
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterService
import com.fenrovex.cebm.miniprint.android.us.printer.addAsCurrent
import com.fenrovex.cebm.miniprint.android.us.printer.runUntil
import com.fenrovex.cebm.miniprint.android.us.start.dcimPhoto
import com.fenrovex.cebm.miniprint.android.us.start.tapThroughEula
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowStatFs
import stubs.printer.FakePrinter
import stubs.printer.ShadowPrinterDevice
import stubs.printer.ShadowPrinterSocket
import java.io.File
import kotlin.math.abs

/** The full-screen album viewer prints the photo it shows straight to the queue, and a Printer II prints it in its colours. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [ShadowPrinterDevice::class, ShadowPrinterSocket::class])
class AlbumViewerPrintTest {

    @After
    fun tearDown() = FakePrinter.reset()

    @Test
    fun instantPrintQueuesTheShownPhoto() {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 50_000, 50_000)
        // the permission the pairing flow asks for: without it no device counts as a Printer II
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        val printer = FakePrinter("00:11:22:33:44:97", 0x20, "Printer II").apply { install() }
        // A coral photo with three darker spots at one edge: a Printer II print enhances a photo of more tones than
        // one to three (a one-tone photo is sent as it is)
        val photo = dcimPhoto("view", Color.rgb(240, 90, 80))
        val spotted = BitmapFactory.decodeFile(photo.url).copy(Bitmap.Config.ARGB_8888, true)
        listOf(Color.DKGRAY, Color.BLUE, Color.rgb(0, 0, 128)).forEachIndexed { i, spot ->
            Canvas(spotted).drawRect(i * 22f, 0f, i * 22f + 21f, 8f, Paint().apply { color = spot })
        }
        File(photo.url!!).outputStream().use { spotted.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        val activity = Robolectric.buildActivity(PhotoPrinterActivity::class.java).setup().get()
        runUntil(20) { false }
        tapThroughEula(activity)
        printer.addAsCurrent()
        val viewer = AlbumViewerScreen.newInstance(photo, arrayListOf(photo))
        activity.addFragment(viewer, true, null, null)
        runUntil { viewer.view?.findViewById<View>(R.id.ivViewerMedia)?.width ?: 0 > 0 }

        viewer.requireView().findViewById<View>(R.id.btnPrintMediaViewer)!!.performClick()
        runUntil { DatabaseManager.getInstance().listAllPrintingImages().isNotEmpty() }

        val queued = DatabaseManager.getInstance().listAllPrintingImages().filterNotNull().single()
        assertEquals(1, queued.splitPrint)

        // the queue screen the viewer opens prints it; the middle of the printed JPEG is the photo's coral
        var queue: Intent? = null
        runUntil { shadowOf(activity).nextStartedActivity?.also { queue = it }?.component != null }
        Robolectric.buildActivity(PrintQueueActivity::class.java, queue).setup()
        runUntil(200) { printer.printed.isNotEmpty() && !PrinterService.getInstance().isPrinting() }
        val printed = printer.printed.single().let { BitmapFactory.decodeByteArray(it, 0, it.size) }
        val middle = (-10 until 10).flatMap { dx -> (-10 until 10).map { dy -> printed.getPixel(printed.width / 2 + dx, printed.height / 2 + dy) } }
        val colour = listOf(Color::red, Color::green, Color::blue).map { channel -> middle.sumOf { channel(it) } / middle.size }
        assertTrue("printed $colour", colour.zip(listOf(240, 90, 80)).all { (got, sent) -> abs(got - sent) <= 12 })
    }
}
