/*
 * Starts the main activity in the Japanese region and signs in from the home screen. It then
 * checks that the signed-in state, the stored first name and the home's name label all show the
 * expected user. JUnit makes a new instance for each test, so each test starts its own cloud and
 * stops it afterwards.
 */
package com.fenrovex.cebm.miniprint.android.us.userprofile

import android.widget.TextView
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterService
import com.fenrovex.cebm.miniprint.android.us.printer.runUntil
import com.fenrovex.cebm.miniprint.android.us.start.signIn
import com.fenrovex.cebm.miniprint.android.us.start.startCloud
import com.fenrovex.cebm.miniprint.android.us.start.startMainActivityIn
import com.fenrovex.cebm.miniprint.android.us.utils.Constant
import com.fenrovex.cebm.miniprint.android.us.utils.SharedPreferenceCommon
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** In a major region (Japan) the home login opens the account's web sign-in; its redirect's token fetches the user, whose name the home shows. */
@RunWith(RobolectricTestRunner::class)
class MajorSignInTest {
    private val cloud = startCloud()

    /**
     * Stops this instance's cloud, so no test leaves its cloud running for the next one.
     */
    @After
    fun stop() = cloud.stop()

    @Test
    fun webSignInShowsTheUsersName() {
        val activity = startMainActivityIn("jpn")
        // signIn returns the page it opened, and that page is the assertion's message, so a
        // failure shows where the sign-in went instead.
        val page = activity.signIn()
        assertTrue(page, page.startsWith(Constant.UserClientService.majorSignUpUrl))

        val name = activity.findViewById<TextView>(R.id.tvUserName)
        // The label fills only after the redirect's token has fetched the user, so runUntil (bound
        // 300) waits for it before the checks below.
        runUntil(300) { name.text.contains("Sam") }
        assertEquals(Constant.LoggingState.LOGGED_IN, PrinterService.getInstance().isLoggedIn().value)
        assertEquals("Sam", SharedPreferenceCommon.getUserFirstName())
        assertTrue(name.text.toString(), name.text.contains("Sam"))
    }
}
