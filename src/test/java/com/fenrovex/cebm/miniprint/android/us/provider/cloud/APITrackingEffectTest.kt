/*
 * Runs the cloud tracking calls against a local cloud stub started for each test. One test reports
 * a printed image's effects and reads the record the stub stored under printer_info. The other
 * connects a fake Printer II and waits for its topic to be saved in shared preferences. Teardown
 * stops the stub, clears the cloud URL property and resets the fake printer so later tests reach
 * no stopped server.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.cloud

import android.Manifest
import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.fenrovex.cebm.miniprint.android.us.dataholder.model.PrintingImageEntity
import com.fenrovex.cebm.miniprint.android.us.printer.addAsCurrent
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.model.EffectIDValueItem
import com.fenrovex.cebm.miniprint.android.us.printer.runUntil
import com.fenrovex.cebm.miniprint.android.us.start.startCloud
import com.fenrovex.cebm.miniprint.android.us.utils.SharedPreferenceCommon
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

/** A printer connected on a new phone is registered with the cloud for its topics; a printed image's effects are reported to printer_info. */
@RunWith(RobolectricTestRunner::class)
class APITrackingEffectTest {

    /**
     * JUnit makes a new instance per test, so each test gets its own stub.
     */
    private val cloud = startCloud()

    @After
    fun tearDown() {
        cloud.stop()
        // The cloud URL is a system property, so it outlives the test unless cleared here.
        System.clearProperty(APIConstant.CLOUD_URL_SETTING)
        FakePrinter.reset()
    }

    @Test
    fun printedImageReachesPrinterInfo() {
        // The three items carry the ids 3, null and 7. The assertion below expects "3,7": the item
        // without an id is dropped and the rest are joined by commas in order.
        val effects = APITrackingEffect.getListEffectIDString(listOf(EffectIDValueItem(3, "frame"), EffectIDValueItem(null, "sticker"), EffectIDValueItem(7, "color")))
        val image = PrintingImageEntity("a.jpg", "a.jpg", 0, effects, 2f, photoTrackingID = "t1")
        APITrackingEffect.reportEffect(image, "SN1", 1, "us_canada", "tok", "00:11:22:33:44:55", "0x01")
        // The report is sent asynchronously, so this polls until the stub has stored a record.
        runUntil(200) { cloud.printerInfo().isNotEmpty() }
        // `single()` also checks that exactly one record reached printer_info.
        val record = cloud.printerInfo().single() as Map<*, *>
        assertEquals("3,7", record["effect_id"])
        assertEquals("SN1", record["printer_serial"])
        assertEquals("0x01", record["product_code"])
    }

    @Test
    @Config(shadows = [ShadowPrinterDevice::class, ShadowPrinterSocket::class])
    fun connectedPrinterIsRegisteredForItsTopics() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Granted at onboarding; without it the app cannot read the printer's services and takes it for the first generation.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        // Making the printer current is what starts its connection and topic registration.
        FakePrinter("00:11:22:33:44:20", 0x20, "Printer II").apply { install() }.addAsCurrent()
        // Registration is asynchronous, so this waits until a non-empty topic has been stored.
        runUntil(200) { SharedPreferenceCommon.getTopicPrinterInfo(app).topic.isNotEmpty() }
        assertEquals("miniprint_printer_32", SharedPreferenceCommon.getTopicPrinterInfo(app).topic)
    }
}
