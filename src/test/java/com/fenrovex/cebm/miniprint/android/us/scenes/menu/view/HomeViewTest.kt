package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view

import android.view.View
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.printer.runUntil
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.BuyPaperDialog
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.view.CollageSelectorView
import com.fenrovex.cebm.miniprint.android.us.start.startCloud
import com.fenrovex.cebm.miniprint.android.us.start.startMainActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** With the EULA accepted the main activity shows the home hub, and a tile opens its screen. */
@RunWith(RobolectricTestRunner::class)
class HomeViewTest {
    private val cloud = startCloud()

    @After
    fun stop() = cloud.stop()

    @Test
    fun homeShowsAndTheCollageTileOpensItsScreen() {
        val activity = startHome()
        val fragments = activity.supportFragmentManager
        assertTrue(fragments.fragments.any { it is HomeView })
        activity.findViewById<View>(R.id.btnCollage).performClick()
        runUntil { fragments.fragments.any { it is CollageSelectorView } }
        assertTrue(fragments.fragments.any { it is CollageSelectorView })
    }

    /** The header's shop button opens the buy-paper page. */
    @Test
    fun shopOpensTheBuyPaperPage() {
        val activity = startHome()
        activity.findViewById<View>(R.id.btnShop).performClick()
        runUntil { activity.supportFragmentManager.findFragmentByTag("BuyPaperDialog") != null }
        assertTrue(activity.supportFragmentManager.findFragmentByTag("BuyPaperDialog") is BuyPaperDialog)
    }

    private fun startHome() = startMainActivity().also { runUntil(25) { false } }
}
