package com.fenrovex.cebm.miniprint.android.us.scenes.menu.whatsnew

import androidx.test.core.app.ApplicationProvider
import com.fenrovex.cebm.miniprint.android.us.dataholder.DatabaseManager
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.APIConstant
import com.fenrovex.cebm.miniprint.android.us.printer.runUntil
import com.fenrovex.cebm.miniprint.android.us.start.startCloud
import com.fenrovex.cebm.miniprint.android.us.utils.SharedPreferenceCommon
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The region's What's New banners are fetched from the cloud and stored; other regions' are not (J66, J52). */
@RunWith(RobolectricTestRunner::class)
class WhatsNewProviderTest {

    private val cloud = startCloud()

    @After
    fun tearDown() {
        cloud.stop()
        System.clearProperty(APIConstant.CLOUD_URL_SETTING)
    }

    @Test
    fun regionBannersAreSynchronized() {
        SharedPreferenceCommon.setLanguageCode(ApplicationProvider.getApplicationContext(), "en") // as the splash sets it
        var done = false
        WhatsNewProvider.getInstance().startSyncWhatsNew { done = true }
        runUntil(300) { done }
        assertTrue(done)
        assertEquals(listOf("New frames"), DatabaseManager.getInstance().getAllWhatsNewBanner().map { it.title })
    }
}
