package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view

import android.view.View
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.printer.runUntil
import com.fenrovex.cebm.miniprint.android.us.start.startCloud
import com.fenrovex.cebm.miniprint.android.us.start.startMainActivity
import com.fenrovex.cebm.miniprint.android.us.utils.SharedPreferenceCommon
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J06: for a user past the onboarding, the home header's menu button opens the navigation drawer, whose About item opens the About screen. */
@RunWith(RobolectricTestRunner::class)
class HomeViewDrawerHelperTest {
    private val cloud = startCloud()

    @After
    fun stop() = cloud.stop()

    @Test
    fun menuOpensTheDrawerAndAboutOpensItsScreen() {
        SharedPreferenceCommon.setCloseOnboarding(true)
        val activity = startMainActivity()
        runUntil(25) { false }
        val fragments = activity.supportFragmentManager
        activity.findViewById<View>(R.id.btnMenu).performClick()
        runUntil(25) { false }
        activity.findViewById<View>(R.id.imgAbout).performClick()
        runUntil { fragments.fragments.any { it is AboutView } }
        assertTrue(fragments.fragments.any { it is AboutView })
    }
}
