package com.fenrovex.cebm.miniprint.android.us

import android.os.Looper
import com.fenrovex.cebm.miniprint.android.us.provider.localization.LocalizationRepository
import com.fenrovex.cebm.miniprint.android.us.provider.localization.usecase.LocalizationUseCase
import com.fenrovex.cebm.miniprint.android.us.utils.CanonLocationHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.cloud.CloudStub
import java.io.File
import java.time.Duration

/** J01: the launcher's splash loads the region and its content from the cloud, then hands on to the main activity. */
@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    private val cloud = CloudStub.start(File("stubs/cloud-data"), 3600).also {
        System.setProperty("miniprint.cloud.url", it.baseUrl())
    }

    @After
    fun stop() = cloud.stop()

    /** Runs the splash until it starts another activity (or 30 s of looper time) and names that activity. */
    private fun runSplash(): Pair<SplashActivity, String?> {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        for (i in 1..60) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            Thread.sleep(100)
            if (shadowOf(splash).peekNextStartedActivity() != null) break
        }
        return splash to shadowOf(splash).nextStartedActivity?.component?.className
    }

    @Test
    fun splashLoadsTheRegionThenOpensTheMainActivity() {
        val (splash, next) = runSplash()
        assertEquals(PhotoPrinterActivity::class.java.name, next)
        assertEquals("us_canada", CanonLocationHelper.getInstances(splash).region.code)
    }

    /** With the cloud unreachable, every sync reports its failure and the splash still opens the main activity. */
    @Test
    fun splashOpensTheMainActivityWhenTheCloudIsDown() {
        cloud.stop()
        assertEquals(PhotoPrinterActivity::class.java.name, runSplash().second)
    }

    /** The strings file's version is read where the file is stored, so a file already at the cloud's version is kept. */
    @Test
    fun stringsFileAtTheCloudVersionIsNotFetchedAgain() {
        val app = PhotoPrinterApplication.getInstance()
        val helper = CanonLocationHelper.getInstances(app).apply { ensureLoadedMetaData() }
        val file = helper.getLanguageFilePath(helper.region.code, helper.getCurrentLanguageCode())
        file.parentFile!!.mkdirs()
        file.writeText("""{"version": 4, "languages": {"app_name": "Kept"}}""")
        var done = false
        LocalizationUseCase(app, helper, LocalizationRepository(app)).updateLatestLocalizeStringFile { done = true }
        for (i in 1..100) {
            if (done) break
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(done)
        assertTrue(file.readText().contains("Kept"))
    }
}
