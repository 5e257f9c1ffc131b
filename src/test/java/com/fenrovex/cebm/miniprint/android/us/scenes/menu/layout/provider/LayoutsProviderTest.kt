package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.provider

import android.os.Environment
import com.fenrovex.cebm.miniprint.android.us.dataholder.DatabaseManager
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.APIConstant
import com.fenrovex.cebm.miniprint.android.us.printer.runUntil
import com.fenrovex.cebm.miniprint.android.us.start.startCloud
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowStatFs

/** The region's layout categories and layouts are fetched from the cloud and stored (J66). */
@RunWith(RobolectricTestRunner::class)
class LayoutsProviderTest {

    private val cloud = startCloud()

    @After
    fun tearDown() {
        cloud.stop()
        System.clearProperty(APIConstant.CLOUD_URL_SETTING)
    }

    @Test
    fun layoutsAreSynchronized() {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 100_000, 100_000) // the device's free space
        var done = false
        LayoutsProvider.getInstance().syncLayoutsData { done = true }
        runUntil(300) { done }
        assertTrue(done)
        assertTrue(DatabaseManager.getInstance().getAllLayouts().isNotEmpty())
    }
}
