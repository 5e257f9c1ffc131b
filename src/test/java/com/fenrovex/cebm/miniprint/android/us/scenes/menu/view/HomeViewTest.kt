package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view

import android.Manifest
import android.app.Application
import android.os.Looper
import android.view.View
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterActivity
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.localization.EULAManager
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.BuyPaperDialog
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.view.CollageSelectorView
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

/** J05: with the EULA accepted the main activity shows the home hub, and a tile opens its screen. */
@RunWith(RobolectricTestRunner::class)
class HomeViewTest {
    private val cloud = CloudStub.start(File("stubs/cloud-data"), 3600).also {
        System.setProperty("miniprint.cloud.url", it.baseUrl())
    }

    @After
    fun stop() = cloud.stop()

    @Test
    fun homeShowsAndTheCollageTileOpensItsScreen() {
        val activity = startHome()
        val fragments = activity.supportFragmentManager
        assertTrue(fragments.fragments.any { it is HomeView })
        activity.findViewById<View>(R.id.btnCollage).performClick()
        idle()
        assertTrue(fragments.fragments.any { it is CollageSelectorView })
    }

    /** J07: the header's shop button opens the buy-paper page. */
    @Test
    fun shopOpensTheBuyPaperPage() {
        val activity = startHome()
        activity.findViewById<View>(R.id.btnShop).performClick()
        idle()
        assertTrue(activity.supportFragmentManager.findFragmentByTag("BuyPaperDialog") is BuyPaperDialog)
    }

    private fun startHome(): PhotoPrinterActivity {
        EULAManager.acceptEula(EULAManager.eula)
        // The user allows notifications when the main activity asks, as its start waits for the answer.
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        return Robolectric.buildActivity(PhotoPrinterActivity::class.java).setup().get().also { idle() }
    }

    private fun idle() = repeat(5) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        Thread.sleep(50)
    }
}
