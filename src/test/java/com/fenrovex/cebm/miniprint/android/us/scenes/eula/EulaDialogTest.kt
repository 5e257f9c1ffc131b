package com.fenrovex.cebm.miniprint.android.us.scenes.eula

import android.Manifest
import android.app.Application
import androidx.fragment.app.DialogFragment
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterActivity
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.printer.runUntil
import com.fenrovex.cebm.miniprint.android.us.localization.EULAManager
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.HomeView
import com.fenrovex.cebm.miniprint.android.us.start.startCloud
import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** On first run Home waits behind the EULA dialog; Allow on each of its pages accepts the EULA and Home shows. */
@RunWith(RobolectricTestRunner::class)
class EulaDialogTest {
    private val cloud = startCloud()

    @After
    fun stop() = cloud.stop()

    @Test
    fun allowOnEachPageAcceptsTheEulaAndShowsHome() {
        EULAManager.reset()
        // The user allows notifications when the main activity asks, as its start waits for the answer.
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val activity = Robolectric.buildActivity(PhotoPrinterActivity::class.java).setup().get()
        runUntil(25) { false }
        val fragments = activity.supportFragmentManager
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
}
