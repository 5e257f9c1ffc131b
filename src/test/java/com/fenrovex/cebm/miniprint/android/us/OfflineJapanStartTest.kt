package com.fenrovex.cebm.miniprint.android.us

import com.fenrovex.cebm.miniprint.android.us.start.startCloud
import com.fenrovex.cebm.miniprint.android.us.utils.CanonLocationHelper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Offline: a new phone in Japan, with the cloud unreachable, finds its region and language in the bundled region data. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "ja-rJP")
class OfflineJapanStartTest {
    init {
        startCloud().stop()
    }

    @Test
    fun offlineStartInJapanIsInTheJapaneseRegion() {
        val helper = CanonLocationHelper.getInstances(runSplash())
        assertEquals("jpn", helper.region.code)
        assertEquals("ja", helper.getCurrentLanguageCode())
    }
}
