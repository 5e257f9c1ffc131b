package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view

import android.app.Application
import android.view.MenuItem
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterService
import com.fenrovex.cebm.miniprint.android.us.printer.runUntil
import com.fenrovex.cebm.miniprint.android.us.start.startCloud
import com.fenrovex.cebm.miniprint.android.us.start.signIn
import com.fenrovex.cebm.miniprint.android.us.start.startMainActivity
import com.fenrovex.cebm.miniprint.android.us.start.startMainActivityIn
import com.fenrovex.cebm.miniprint.android.us.utils.Constant
import com.fenrovex.cebm.miniprint.android.us.utils.SharedPreferenceCommon
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * For a user past the onboarding, the home header's menu button opens the navigation drawer, whose About item opens the About screen.
 * A signed-in user logs out from the drawer's user popup once the confirmation is accepted.
 */
@RunWith(RobolectricTestRunner::class)
class HomeViewDrawerHelperTest {
    /**
     * JUnit makes a new instance for each test, so each test starts its own cloud here and stop()
     * ends it after that test.
     */
    private val cloud = startCloud()

    @After
    fun stop() = cloud.stop()

    @Test
    fun menuOpensTheDrawerAndAboutOpensItsScreen() {
        SharedPreferenceCommon.setCloseOnboarding(true)
        val activity = startMainActivity()
        // A condition that never holds makes this wait run to its bound of 25. It is used only as
        // a pause, so queued UI work finishes before the next tap.
        runUntil(25) { false }
        val fragments = activity.supportFragmentManager
        activity.findViewById<View>(R.id.btnMenu).performClick()
        runUntil(25) { false }
        activity.findViewById<View>(R.id.imgAbout).performClick()
        runUntil { fragments.fragments.any { it is AboutView } }
        assertTrue(fragments.fragments.any { it is AboutView })
    }

    @Test
    fun drawerLogOutConfirmedClearsTheStoredUser() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // A user of a major region (the drawer offers login there) signed in.
        val activity = startMainActivityIn("jpn")
        activity.signIn()
        activity.findViewById<View>(R.id.btnMenu).performClick()
        runUntil(25) { false }
        activity.findViewById<View>(R.id.imLogin).performClick()
        // This is re-evaluated on each call, so the wait sees the popup once it is showing. It
        // yields null while no popup shows or its content is not a list.
        val popup = { shadowOf(app).latestPopupWindow?.takeIf { it.isShowing }?.contentView as? ListView }
        runUntil { popup() != null }
        val list = popup()!!
        // The log-out row is found by its menu item id, not by a fixed position, so reordering the
        // menu does not break the test. Using getChildAt(at) assumes the child index equals the
        // adapter position, which holds only while the list shows from its first row.
        val at = (0 until list.adapter.count).first { (list.adapter.getItem(it) as MenuItem).itemId == R.id.logOutItem }
        list.performItemClick(list.getChildAt(at), at, list.adapter.getItemId(at))
        runUntil(10) { false }

        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // The dialog is identified by its translated text, so a different confirmation showing
        // here fails the test.
        assertEquals(activity.getTranslatedString(R.string.confirmLogOutPopupMessage), dialog.findViewById<TextView>(R.id.desc).text.toString())
        dialog.findViewById<View>(R.id.button1).performClick()
        // Logging out completes asynchronously, so the test waits for the state to flip before
        // checking the token and the session, which drops to 0.
        runUntil { PrinterService.getInstance().isLoggedIn().value == Constant.LoggingState.NOT_LOGGED_IN }
        assertEquals(Constant.LoggingState.NOT_LOGGED_IN, PrinterService.getInstance().isLoggedIn().value)
        assertTrue(SharedPreferenceCommon.accessTokenLogin.isNullOrEmpty())
        assertEquals(0L, SharedPreferenceCommon.getUserSession())
    }
}
