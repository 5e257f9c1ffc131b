package com.fenrovex.cebm.miniprint.android.us.scenes.menu.presenter

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.fenrovex.cebm.miniprint.android.us.printer.addAsCurrent
import com.fenrovex.cebm.miniprint.android.us.printer.runUntil
import com.fenrovex.cebm.miniprint.android.us.printer.task.UpdatePrinterType
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.IPrinterSetting
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.PrinterSettingView
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.printer.FakePrinter
import stubs.printer.ShadowPrinterDevice
import stubs.printer.ShadowPrinterSocket
import java.lang.reflect.Proxy

/** J39: a camera sound picked in the printer settings is sent to the camera printer, which keeps it as its shutter sound. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowPrinterDevice::class, ShadowPrinterSocket::class])
class PrinterSoundTest {

    @After
    fun tearDown() = FakePrinter.reset()

    @Test
    fun shutterSoundIsSentToTheCamera() {
        val printer = FakePrinter("00:11:22:33:44:94", 0x11, "ZV-223").apply { install() }
        printer.addAsCurrent()
        val sound = ApplicationProvider.getApplicationContext<Application>().assets
            .open("sounds/camera_voice_shutter_default_1.wav").use { it.readBytes() }

        var sent: PrinterSettingView.TypeAudio? = null
        val view = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IPrinterSetting::class.java)) { _, m, args ->
            if (m.name == "onSendAudioSuccessfully") sent = args[0] as PrinterSettingView.TypeAudio
            if (m.returnType == Boolean::class.javaPrimitiveType) false else null
        } as IPrinterSetting
        PrinterSettingPresenter().apply { attachView(view) }
            .setSoundToPrinter(UpdatePrinterType.SHUTTER_SOUND, sound, PrinterSettingView.TypeAudio.ASSET_AUDIO_TYPE)
        runUntil { sent != null }

        assertEquals(PrinterSettingView.TypeAudio.ASSET_AUDIO_TYPE, sent)
        assertEquals(UpdatePrinterType.SHUTTER_SOUND.hex.toInt(), printer.firmware.single().first)
        assertArrayEquals(sound, printer.firmware.single().second)
    }
}
