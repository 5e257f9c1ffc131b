package com.fenrovex.cebm.miniprint.android.us.provider.effect

import com.fenrovex.cebm.miniprint.android.us.dataholder.DatabaseManager
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.APIConstant
import com.fenrovex.cebm.miniprint.android.us.printer.runUntil
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.EffectType
import com.fenrovex.cebm.miniprint.android.us.start.startCloud
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The cloud's colour tones are listed, downloaded and stored in the database (J65). */
@RunWith(RobolectricTestRunner::class)
class EffectProviderTest {

    private val cloud = startCloud()

    @After
    fun tearDown() {
        cloud.stop()
        System.clearProperty(APIConstant.CLOUD_URL_SETTING)
    }

    @Test
    fun colorTonesAreSynchronized() {
        var done = false
        EffectProvider.getInstance().startDownloadColorTone { done = true }
        runUntil(300) { done }
        assertTrue(done)
        val ids = DatabaseManager.getInstance().listAllEffects(EffectType.COLOR_TONE).map { it.effectID }
        assertTrue(ids.toString(), ids.contains(101))
    }
}
