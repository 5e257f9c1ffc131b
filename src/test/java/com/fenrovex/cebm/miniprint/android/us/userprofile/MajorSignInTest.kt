package com.fenrovex.cebm.miniprint.android.us.userprofile

import android.app.Application
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.dataholder.UserDataDefaults
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterService
import com.fenrovex.cebm.miniprint.android.us.printer.runUntil
import com.fenrovex.cebm.miniprint.android.us.scenes.tutorial.view.OverlayGuide
import com.fenrovex.cebm.miniprint.android.us.start.startCloud
import com.fenrovex.cebm.miniprint.android.us.start.startMainActivity
import com.fenrovex.cebm.miniprint.android.us.utils.Constant
import com.fenrovex.cebm.miniprint.android.us.utils.SharedPreferenceCommon
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL

/** J57: in a major region (Japan) the home login opens the account's web sign-in; its redirect's token fetches the user, whose name the home shows. */
@RunWith(RobolectricTestRunner::class)
class MajorSignInTest {
    private val cloud = startCloud()

    @After
    fun stop() = cloud.stop()

    @Test
    fun webSignInShowsTheUsersName() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // What the splash leaves behind: the region chosen, the EULA accepted, the language chosen.
        UserDataDefaults.getInstance().setRegionDefine("jpn")
        SharedPreferenceCommon.setLanguageCode(app, "en")
        SharedPreferenceCommon.setCloseOnboarding(true)
        val activity = startMainActivity()
        runUntil(5) { false }
        activity.findViewById<View>(R.id.btnLogin).performClick()
        val logIn = { activity.supportFragmentManager.fragments.filterIsInstance<OverlayGuide>().firstNotNullOfOrNull { it.dialog?.findViewById<View>(R.id.btnLogIn) } }
        runUntil { logIn() != null }
        logIn()!!.performClick()
        runUntil { activity.supportFragmentManager.findFragmentByTag("LoginCanonDialog") != null }
        val web = (activity.supportFragmentManager.findFragmentByTag("LoginCanonDialog") as LoginCanonDialog).webViewContent!!
        val page = shadowOf(web).lastLoadedUrl
        assertTrue(page, page.startsWith(Constant.UserClientService.majorSignUpUrl))

        // The user signs in on the page; the page sends the web view on to the app's callback.
        val form = URL(page.replace(" ", "%20")).openConnection() as HttpURLConnection
        form.instanceFollowRedirects = false
        form.requestMethod = "POST"
        form.doOutput = true
        form.outputStream.use { it.write("mail=sam%40example.com&password=paper-2026".toByteArray()) }
        assertEquals(302, form.responseCode)
        web.webViewClient.onPageFinished(web, form.getHeaderField("Location"))

        val name = activity.findViewById<TextView>(R.id.tvUserName)
        runUntil(300) { name.text.contains("Sam") }
        assertEquals(Constant.LoggingState.LOGGED_IN, PrinterService.getInstance().isLoggedIn().value)
        assertEquals("Sam", SharedPreferenceCommon.getUserFirstName())
        assertTrue(name.text.toString(), name.text.contains("Sam"))
    }
}
