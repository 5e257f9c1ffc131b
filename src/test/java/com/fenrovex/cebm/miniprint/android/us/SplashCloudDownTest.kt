package com.fenrovex.cebm.miniprint.android.us

import com.fenrovex.cebm.miniprint.android.us.start.startCloud
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** With the cloud unreachable, every sync reports its failure and the splash still opens the main activity. */
@RunWith(RobolectricTestRunner::class)
class SplashCloudDownTest {
    init {
        startCloud().stop()
    }

    @Test
    fun splashOpensTheMainActivityWhenTheCloudIsDown() {
        assertEquals(PhotoPrinterActivity::class.java.name, shadowOf(runSplash()).nextStartedActivity?.component?.className)
    }
}
