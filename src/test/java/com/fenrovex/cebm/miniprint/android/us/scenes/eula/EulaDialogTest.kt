package com.fenrovex.cebm.miniprint.android.us.scenes.eula

import android.Manifest
import android.app.Application
import android.net.http.SslCertificate
import android.net.http.SslError
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebView
import androidx.fragment.app.DialogFragment
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterActivity
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.printer.runUntil
import com.fenrovex.cebm.miniprint.android.us.localization.EULAManager
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.EulaView
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.HomeView
import com.fenrovex.cebm.miniprint.android.us.start.startCloud
import com.fenrovex.cebm.miniprint.android.us.start.startMainActivity
import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.Date

/** On first run Home waits behind the EULA dialog; Allow on each of its pages accepts the EULA and Home shows. */
@RunWith(RobolectricTestRunner::class)
class EulaDialogTest {
    private val cloud = startCloud()

    @After
    fun stop() = cloud.stop()

    @Test
    fun allowOnEachPageAcceptsTheEulaAndShowsHome() {
        val fragments = firstRun().supportFragmentManager
        assertTrue(fragments.fragments.none { it is HomeView })
        assertNotNull(fragments.findFragmentByTag(EulaDialog.EULA_DIALOG_TAG))
        // The dialog turns its pages (privacy, EULA, marketing consent: those whose files are there) and closes after the last.
        repeat(3) {
            val dialog = fragments.findFragmentByTag(EulaDialog.EULA_DIALOG_TAG) as DialogFragment? ?: return@repeat
            assertFalse(EULAManager.hasAcceptedEula())
            dialog.requireView().findViewById<android.view.View>(R.id.btnAllow).performClick()
            runUntil(25) { false }
        }
        assertTrue(EULAManager.hasAcceptedEula())
        assertTrue(fragments.fragments.any { it is HomeView })
    }

    /** A page that meets an invalid certificate is not loaded over it, even when the user taps the positive button. */
    @Test
    fun positiveOnACertificateErrorCancelsTheLoad() {
        val dialog = firstRun().supportFragmentManager.findFragmentByTag(EulaDialog.EULA_DIALOG_TAG) as DialogFragment
        assertEquals("cancel", positiveOnCertificateError(dialog.requireView().findViewById(R.id.webView)))
        assertFalse(EULAManager.hasAcceptedEula())
    }

    /** The same on the licence page that About opens. */
    @Test
    fun licencePagePositiveOnACertificateErrorCancelsTheLoad() {
        val activity = startMainActivity().also { runUntil(25) { false } }
        activity.pushFragment(EulaView(), false, null, null)
        runUntil { activity.supportFragmentManager.fragments.any { it is EulaView } }
        val page = activity.supportFragmentManager.fragments.filterIsInstance<EulaView>().single()
        assertEquals("cancel", positiveOnCertificateError(page.requireView().findViewById(R.id.webView)))
    }

    /** The main activity as a first-run user opens it, the EULA not yet accepted. */
    private fun firstRun(): PhotoPrinterActivity {
        EULAManager.reset()
        // The user allows notifications when the main activity asks, as its start waits for the answer.
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        return Robolectric.buildActivity(PhotoPrinterActivity::class.java).setup().get().also { runUntil(25) { false } }
    }

    /** Reports an invalid certificate to [webView]'s client, taps the positive button of the dialog that asks, and gives what the load was told. */
    private fun positiveOnCertificateError(webView: WebView): String {
        var answer = ""
        val handler = object : SslErrorHandler() {
            override fun proceed() { answer = "proceed" }
            override fun cancel() { answer = "cancel" }
        }
        val error = SslError(SslError.SSL_UNTRUSTED, SslCertificate("page", "unknown", Date(), Date()), "https://eula.example/")
        shadowOf(webView).webViewClient.onReceivedSslError(webView, handler, error)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.button1).performClick()
        return answer
    }
}
