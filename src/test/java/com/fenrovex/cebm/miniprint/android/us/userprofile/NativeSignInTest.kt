/*
 * Exercises the native login and change-password screens in the US/Canada region, each test
 * against its own cloud. The first test submits the form with a wrong password, then checks that
 * no one is signed in and the login screen is still current. It then resubmits with the right
 * password and waits for the logged-in state. The second test seeds a stored email and password
 * and opens the change-password screen in its buy-paper mode. It checks that the new password is
 * stored once the buy-paper dialog appears.
 */
package com.fenrovex.cebm.miniprint.android.us.userprofile

import android.view.View
import androidx.core.os.bundleOf
import android.widget.EditText
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterService
import com.fenrovex.cebm.miniprint.android.us.printer.runUntil
import com.fenrovex.cebm.miniprint.android.us.scenes.base.getCurrentFragment
import com.fenrovex.cebm.miniprint.android.us.start.startCloud
import com.fenrovex.cebm.miniprint.android.us.start.startMainActivityIn
import com.fenrovex.cebm.miniprint.android.us.utils.Constant
import com.fenrovex.cebm.miniprint.android.us.utils.SharedPreferenceCommon
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** In the US, on the native sign-in screen a wrong password signs no one in; the right one goes through session, code, token and user info to signed in. */
@RunWith(RobolectricTestRunner::class)
class NativeSignInTest {
    private val cloud = startCloud()

    @After
    fun stop() = cloud.stop()

    @Test
    fun wrongPasswordSignsNoOneInAndTheRightOneSignsIn() {
        val activity = startMainActivityIn("us_canada")
        // The screen's views exist only once the added fragment is attached, so the test waits for
        // the login button before filling the fields.
        activity.addFragment(LoginCanonScreen())
        runUntil { activity.findViewById<View>(R.id.loginButton) != null }
        activity.findViewById<EditText>(R.id.emailAddress).setText("sam@example.com")
        activity.findViewById<EditText>(R.id.password).setText("wrong")
        activity.findViewById<View>(R.id.loginButton).performClick()
        // The condition is never met, so this only lets up to 10 of runUntil's rounds pass, giving
        // the rejected sign-in time to settle before the checks.
        runUntil(10) { false }
        assertNotEquals(Constant.LoggingState.LOGGED_IN, PrinterService.getInstance().isLoggedIn().value)
        // The message names the current fragment, so a failure shows which screen the wrong
        // password led to.
        assertTrue(activity.getCurrentFragment().toString(), activity.getCurrentFragment() is LoginCanonScreen)

        // The login screen is still open, so the same field is retyped and the same button clicked
        // again.
        activity.findViewById<EditText>(R.id.password).setText("paper-2026")
        activity.findViewById<View>(R.id.loginButton).performClick()
        runUntil { PrinterService.getInstance().isLoggedIn().value == Constant.LoggingState.LOGGED_IN }
        assertEquals(Constant.LoggingState.LOGGED_IN, PrinterService.getInstance().isLoggedIn().value)
        assertEquals("Sam", SharedPreferenceCommon.getUserFirstName())
    }

    /** A temporary password changed on the way to buying paper is the one the app keeps for the next sign-in. */
    @Test
    fun passwordChangedBeforeBuyingPaperIsKept() {
        val activity = startMainActivityIn("us_canada")
        // These stored credentials are the temporary password that the change starts from, and the
        // old-password field below matches them.
        SharedPreferenceCommon.setEmailAddress("sam@example.com")
        SharedPreferenceCommon.setPassword("paper-2026")
        // The bundle flag puts the screen in its buy-paper mode, where a successful change is
        // expected to open the fragment tagged BuyPaperDialog.
        activity.addFragment(ChangePasswordScreen().apply { arguments = bundleOf(ChangePasswordScreen.BUY_PAPER_BUNDLE_KEY to true) })
        runUntil { activity.findViewById<View>(R.id.verifyButton) != null }
        activity.findViewById<EditText>(R.id.oldPassword).setText("paper-2026")
        activity.findViewById<EditText>(R.id.newPassword).setText("paper-2027")
        activity.findViewById<EditText>(R.id.confirmPassword).setText("paper-2027")
        activity.findViewById<View>(R.id.verifyButton).performClick()
        runUntil { activity.supportFragmentManager.findFragmentByTag("BuyPaperDialog") != null }
        assertTrue(activity.supportFragmentManager.findFragmentByTag("BuyPaperDialog") != null)
        // This is read after the dialog appeared, so it checks the password stored by the change
        // itself.
        assertEquals("paper-2027", SharedPreferenceCommon.getPassword())
    }
}
