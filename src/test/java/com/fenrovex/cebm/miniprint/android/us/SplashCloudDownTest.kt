package com.fenrovex.cebm.miniprint.android.us

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.cloud.CloudStub
import java.io.File

/** J01 with the cloud unreachable: every sync reports its failure and the splash still opens the main activity. */
@RunWith(RobolectricTestRunner::class)
class SplashCloudDownTest {
    init {
        CloudStub.start(File("stubs/cloud-data"), 3600).also {
            System.setProperty("miniprint.cloud.url", it.baseUrl())
        }.stop()
    }

    @Test
    fun splashOpensTheMainActivityWhenTheCloudIsDown() {
        assertEquals(PhotoPrinterActivity::class.java.name, shadowOf(runSplash()).nextStartedActivity?.component?.className)
    }
}
