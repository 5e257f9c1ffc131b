package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.scenes.base.getCurrentFragment
import com.fenrovex.cebm.miniprint.android.us.printer.runUntil
import com.fenrovex.cebm.miniprint.android.us.start.openSettings
import com.fenrovex.cebm.miniprint.android.us.start.signIn
import com.fenrovex.cebm.miniprint.android.us.start.startCloud
import com.fenrovex.cebm.miniprint.android.us.start.startMainActivityIn
import com.fenrovex.cebm.miniprint.android.us.utils.CanonLocationHelper
import com.fenrovex.cebm.miniprint.android.us.utils.Constant
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Signed in (US), settings shows the my-account row under its own label; my account opens the benefits page, and delete account leads to the account service's deletion page. */
@RunWith(RobolectricTestRunner::class)
class MyAccountTest {
    private val cloud = startCloud()

    @After
    fun stop() = cloud.stop()

    @Test
    fun myAccountOpensBenefitsAndTheDeletionPage() {
        val activity = startMainActivityIn("us_canada")
        activity.signIn()
        activity.openSettings()
        runUntil(10) { false }
        // The expected label comes from the location helper's localized string, so the check
        // follows the active region's translations rather than a fixed string.
        assertEquals(CanonLocationHelper.getInstances(activity).getLocalizedString(R.string.settingsScreenMyCanonButton),
            activity.findViewById<TextView>(R.id.tvMyAccountTitle).text.toString())
        activity.findViewById<View>(R.id.lineMyAccount).performClick()
        runUntil { activity.getCurrentFragment() is MyCanonAccountView }
        // After the screen is current, this short pause lets its views lay out before they are
        // found by id and tapped.
        runUntil(5) { false }
        activity.findViewById<View>(R.id.benefitsContainer).performClick()
        runUntil { activity.getCurrentFragment() is BenefitsView }
        assertTrue(activity.getCurrentFragment().toString(), activity.getCurrentFragment() is BenefitsView)

        activity.onBackPressed()
        runUntil { activity.getCurrentFragment() is MyCanonAccountView }
        runUntil(5) { false }
        activity.findViewById<View>(R.id.deleteContainer).performClick()
        runUntil { activity.getCurrentFragment() is DeleteMyCanonAccountView }
        activity.findViewById<View>(R.id.btnYesDelete).performClick()
        runUntil { activity.getCurrentFragment() is RequestToDeleteMyCanonAccountView }
        activity.findViewById<View>(R.id.btnContinue).performClick()
        // nextStartedActivity is read right after the tap without waiting, so the browser launch
        // has to happen within the click handling itself.
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(Constant.UserClientService.URLDeleteAccount, opened.dataString)
    }
}
