package com.fenrovex.cebm.miniprint.android.us.provider.cloud

import com.fenrovex.cebm.miniprint.android.us.dataholder.model.PrintingImageEntity
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.model.EffectIDValueItem
import com.fenrovex.cebm.miniprint.android.us.printer.runUntil
import com.fenrovex.cebm.miniprint.android.us.start.startCloud
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A printed image's effects are reported to the cloud's printer_info endpoint (J67). */
@RunWith(RobolectricTestRunner::class)
class APITrackingEffectTest {

    private val cloud = startCloud()

    @After
    fun tearDown() {
        cloud.stop()
        System.clearProperty(APIConstant.CLOUD_URL_SETTING)
    }

    @Test
    fun printedImageReachesPrinterInfo() {
        val effects = APITrackingEffect.getListEffectIDString(listOf(EffectIDValueItem(3, "frame"), EffectIDValueItem(null, "sticker"), EffectIDValueItem(7, "color")))
        val image = PrintingImageEntity("a.jpg", "a.jpg", 0, effects, 2f, photoTrackingID = "t1")
        APITrackingEffect.reportEffect(image, "SN1", 1, "us_canada", "tok", "00:11:22:33:44:55", "0x01")
        runUntil(200) { cloud.printerInfo().isNotEmpty() }
        val record = cloud.printerInfo().single() as Map<*, *>
        assertEquals("3,7", record["effect_id"])
        assertEquals("SN1", record["printer_serial"])
        assertEquals("0x01", record["product_code"])
    }
}
