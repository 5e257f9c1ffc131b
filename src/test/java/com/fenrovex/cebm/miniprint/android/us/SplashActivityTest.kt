package com.fenrovex.cebm.miniprint.android.us

import com.fenrovex.cebm.miniprint.android.us.printer.runUntil
import com.fenrovex.cebm.miniprint.android.us.start.startCloud
import com.fenrovex.cebm.miniprint.android.us.utils.CanonLocationHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The launcher's splash loads the region and its content from the cloud, then hands on to the main activity. */
@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    private val cloud = startCloud()

    @After
    fun stop() = cloud.stop()

    @Test
    fun splashLoadsTheRegionThenOpensTheMainActivity() {
        val splash = runSplash()
        assertEquals(PhotoPrinterActivity::class.java.name, shadowOf(splash).nextStartedActivity?.component?.className)
        assertEquals("us_canada", CanonLocationHelper.getInstances(splash).region.code)
    }

    /** Back on the splash leaves the app, and the main activity does not open once the sync ends. */
    @Test
    fun backOnTheSplashOpensNothing() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        splash.onBackPressed()
        runUntil(100) { false }
        assertNull(shadowOf(splash).nextStartedActivity)
    }
}

/** Runs the splash as the launcher starts it, until it starts another activity or 30 s of looper time pass. */
fun runSplash(): SplashActivity = Robolectric.buildActivity(SplashActivity::class.java).setup().get().also {
    runUntil(300) { shadowOf(it).peekNextStartedActivity() != null }
}
