package com.fenrovex.cebm.miniprint.android.us.scenes.menu.presenter

import android.view.View
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.printer.addAsCurrent
import com.fenrovex.cebm.miniprint.android.us.printer.runUntil
import com.fenrovex.cebm.miniprint.android.us.printer.task.UpdatePrinterType
import com.fenrovex.cebm.miniprint.android.us.start.openPrinterSettings
import com.fenrovex.cebm.miniprint.android.us.start.startMainActivityIn
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import stubs.printer.FakePrinter
import stubs.printer.ShadowPrinterDevice
import stubs.printer.ShadowPrinterSocket

/**
 * A default camera sound tapped in a camera printer's settings (the drawer's printer settings of a ZV-223) plays,
 * then is sent to the printer, which keeps it as its shutter sound.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowPrinterDevice::class, ShadowPrinterSocket::class])
class PrinterSoundTest {

    @After
    fun tearDown() = FakePrinter.reset()

    @Test
    fun defaultShutterSoundIsSentToTheCamera() {
        val printer = FakePrinter("00:11:22:33:44:94", 0x11, "ZV-223").apply { install() }
        printer.addAsCurrent()
        // Robolectric's media player plays any sound for a quarter of a second, as long as these clips last
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(250, 0) }
        val activity = startMainActivityIn("us_canada")
        activity.openPrinterSettings()
        runUntil { activity.findViewById<View>(R.id.audioDefault2) != null }
        activity.findViewById<View>(R.id.layoutShutter)!!.performClick()
        activity.findViewById<View>(R.id.audioDefault2)!!.performClick()
        runUntil { printer.firmware.isNotEmpty() }

        val sound = activity.assets.open("sounds/camera_voice_shutter_pluto_A_II_default_2.wav").use { it.readBytes() }
        assertEquals(UpdatePrinterType.SHUTTER_SOUND.hex.toInt(), printer.firmware.single().first)
        assertArrayEquals(sound, printer.firmware.single().second)
    }
}
