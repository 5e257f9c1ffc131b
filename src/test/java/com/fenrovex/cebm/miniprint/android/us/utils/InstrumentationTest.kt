/*
 * Registers a package under the companion's name, writes a downloaded firmware file and saves its
 * record, then starts the main activity. It taps the label whose text is Instrumentation and
 * catches the next activity the app starts. It checks that intent's action and package, and that
 * its extras carry the device id and the locale helper's country and region. It also checks that
 * the firmware and TMD extras list the expected entries, separated by blank lines.
 */
package com.fenrovex.cebm.miniprint.android.us.utils

import android.app.Application
import android.content.Intent
import android.content.pm.PackageInfo
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import androidx.test.core.app.ApplicationProvider
import com.fenrovex.cebm.miniprint.android.us.dataholder.ILocalFileManager
import com.fenrovex.cebm.miniprint.android.us.firmware.LocalFirmwareProvider
import com.fenrovex.cebm.miniprint.android.us.printer.runUntil
import com.fenrovex.cebm.miniprint.android.us.start.startCloud
import com.fenrovex.cebm.miniprint.android.us.start.startMainActivity
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.DeviceIDManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** With the instrumentation companion installed, a tap on a screen's label hands the app's ids, locale and firmware/TMD data to it. */
@RunWith(RobolectricTestRunner::class)
class InstrumentationTest {
    private val cloud = startCloud()

    @After
    fun stop() = cloud.stop()

    @Test
    fun labelTapSendsTheLogIntentToTheCompanion() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Makes Robolectric's package manager report the companion as installed, which is the
        // condition the test's description names for the tap to send anything.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = COMPANION })
        // a firmware file the app downloaded for product 0x01
        File(ILocalFileManager.firmware2LocalPath, "fw_0x01.bin").apply { parentFile!!.mkdirs(); writeBytes(byteArrayOf(1)) }
        // Saves a record for product 0x01 with version 9.8.7, so the local-firmware extra gets an
        // entry for it.
        LocalFirmwareProvider.saveLocalFirmware("0x01", "fw_0x01.bin", "9.8.7", "6.5")
        val activity = startMainActivity()
        // The condition is never true, so this only lets up to 20 rounds pass while the activity
        // settles, before the label is looked for.
        runUntil(20) { false }

        // Only direct TextView children of the content root are searched, and single fails unless
        // exactly one of them has this text.
        val label = activity.findViewById<ViewGroup>(android.R.id.content).children
            .filterIsInstance<TextView>().single { it.text == "Instrumentation" }
        label.performClick()
        var sent: Intent? = null
        // Each read of nextStartedActivity takes the intent off the shadow's queue, so it is kept
        // in sent inside the condition.
        runUntil { shadowOf(app).nextStartedActivity?.also { sent = it } != null }

        val intent = sent!!
        assertEquals("$COMPANION.log", intent.action)
        assertEquals(COMPANION, intent.`package`)
        assertFalse(intent.getStringExtra("fa").isNullOrEmpty())
        assertEquals(DeviceIDManager.deviceID, intent.getStringExtra("am"))
        val locale = CanonLocationHelper.getInstances(app)
        assertEquals(locale.countryCode, intent.getStringExtra("locale_country"))
        assertEquals(locale.region.code, intent.getStringExtra("locale_region"))
        // one entry per default firmware, the local one standing beside the default of its product
        val defaults = intent.getStringExtra("default_firmware")!!.split("\n\n")
        val locals = intent.getStringExtra("local_firmware")!!.split("\n\n")
        assertEquals(8, defaults.size)
        // Only the entry at index 1 holds 9.8.7, which is the same index where the 0x01 default
        // stands below, so the local firmware sits beside its product's default.
        assertEquals(listOf(1), locals.indices.filter { "9.8.7" in locals[it] })
        assertEquals(1, defaults.indexOfFirst { "0x01" in it })
        // The TMD extra has 8 entries, as many as the default firmware list.
        assertEquals(8, intent.getStringExtra("local_tmd")!!.split("\n\n").size)
    }

    private companion object {
        const val COMPANION = "com.fenrovex.cebm.miniprint.instrumentation"
    }
}
