package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view

import android.Manifest
import android.app.Application
import android.os.Looper
import android.view.View
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterActivity
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.localization.EULAManager
import com.fenrovex.cebm.miniprint.android.us.utils.SharedPreferenceCommon
import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.cloud.CloudStub
import java.io.File
import java.time.Duration

/** J06: for a user past the onboarding, the home header's menu button opens the navigation drawer, whose About item opens the About screen. */
@RunWith(RobolectricTestRunner::class)
class HomeViewDrawerHelperTest {
    private val cloud = CloudStub.start(File("stubs/cloud-data"), 3600).also {
        System.setProperty("miniprint.cloud.url", it.baseUrl())
    }

    @After
    fun stop() = cloud.stop()

    @Test
    fun menuOpensTheDrawerAndAboutOpensItsScreen() {
        EULAManager.acceptEula(EULAManager.eula)
        SharedPreferenceCommon.setCloseOnboarding(true)
        // The user allows notifications when the main activity asks, as its start waits for the answer.
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val activity = Robolectric.buildActivity(PhotoPrinterActivity::class.java).setup().get()
        idle()
        val fragments = activity.supportFragmentManager
        activity.findViewById<View>(R.id.btnMenu).performClick()
        idle()
        activity.findViewById<View>(R.id.imgAbout).performClick()
        idle()
        assertTrue(fragments.fragments.any { it is AboutView })
    }

    private fun idle() = repeat(5) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        Thread.sleep(50)
    }
}
