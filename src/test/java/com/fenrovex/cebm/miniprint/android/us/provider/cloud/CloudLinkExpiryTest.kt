package com.fenrovex.cebm.miniprint.android.us.provider.cloud

import com.fenrovex.cebm.miniprint.android.us.provider.effect.EffectUtils
import java.io.File
import java.net.URL
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.cloud.CloudStub

/**
 * The app decides from a download link's Expires whether to refresh it before downloading: links the cloud hands
 * out are taken while they last and refreshed once they have run out.
 */
@RunWith(RobolectricTestRunner::class)
class CloudLinkExpiryTest {

    private var cloud: CloudStub? = null

    @After
    fun tearDown() {
        cloud?.stop()
        System.clearProperty(APIConstant.CLOUD_URL_SETTING)
    }

    private fun patternLinks(linkSeconds: Long): List<String> {
        cloud = CloudStub.start(File("stubs/cloud-data"), linkSeconds)
        System.setProperty(APIConstant.CLOUD_URL_SETTING, cloud!!.baseUrl())
        val effects = JSONArray(URL(APIConstant.serverUrl + "/mob/effects?effect_type_id=12&region_code=us_canada").readText())
        assertTrue(effects.length() > 0)
        return (0 until effects.length()).map { effects.getJSONObject(it) }.onEach {
            assertEquals(12, it.getInt("effect_type_id"))
        }.map { it.getString("download_url") }
    }

    @Test
    fun liveLinkIsUsedAsItIs() {
        patternLinks(3600).forEach { assertFalse(it, EffectUtils.isEffectExpired(it)) }
    }

    @Test
    fun linkPastItsExpiryIsRefreshed() {
        patternLinks(-60).forEach { assertTrue(it, EffectUtils.isEffectExpired(it)) }
    }
}
