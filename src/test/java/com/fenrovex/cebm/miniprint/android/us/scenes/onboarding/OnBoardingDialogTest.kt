package com.fenrovex.cebm.miniprint.android.us.scenes.onboarding

import android.Manifest
import android.app.Application
import android.os.Looper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager2.widget.ViewPager2
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterActivity
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.localization.EULAManager
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.HomeView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.cloud.CloudStub
import java.io.File
import java.time.Duration

/** J03: on the first run Home opens the onboarding tutorial, and its Next button turns the tutorial's pages. */
@RunWith(RobolectricTestRunner::class)
class OnBoardingDialogTest {
    private val cloud = CloudStub.start(File("stubs/cloud-data"), 3600).also {
        System.setProperty("miniprint.cloud.url", it.baseUrl())
    }

    @After
    fun stop() = cloud.stop()

    @Test
    fun firstRunHomeOpensTheTutorialAndNextTurnsItsPage() {
        EULAManager.acceptEula(EULAManager.eula)
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val activity = Robolectric.buildActivity(PhotoPrinterActivity::class.java).setup().get()
        idle()
        val home = activity.supportFragmentManager.fragments.filterIsInstance<HomeView>().single()
        val dialog = home.childFragmentManager.findFragmentByTag(OnBoardingDialog::class.java.name) as OnBoardingDialog
        val pager = dialog.requireView().findViewById<ViewPager2>(R.id.viewPagerTutorial)
        assertEquals(0, pager.currentItem)
        dialog.requireView().findViewById<View>(R.id.btnNext).performClick()
        idle()
        assertEquals(1, pager.currentItem)
    }

    private fun idle() = repeat(5) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        Thread.sleep(50)
    }
}
