package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view

import android.app.Application
import android.content.Intent
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.scenes.base.getCurrentFragment
import com.fenrovex.cebm.miniprint.android.us.dataholder.UserDataDefaults
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterService
import com.fenrovex.cebm.miniprint.android.us.printer.runUntil
import com.fenrovex.cebm.miniprint.android.us.provider.localization.LocalizationRepository
import com.fenrovex.cebm.miniprint.android.us.provider.localization.usecase.LocalizationUseCase
import com.fenrovex.cebm.miniprint.android.us.start.startCloud
import com.fenrovex.cebm.miniprint.android.us.start.startMainActivity
import com.fenrovex.cebm.miniprint.android.us.utils.CanonLocationHelper
import com.fenrovex.cebm.miniprint.android.us.utils.Constant
import com.fenrovex.cebm.miniprint.android.us.utils.SharedPreferenceCommon
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J59: signed in (US), settings → my account opens the benefits page, and delete account leads to the account service's deletion page. */
@RunWith(RobolectricTestRunner::class)
class MyAccountTest {
    private val cloud = startCloud()

    @After
    fun stop() = cloud.stop()

    @Test
    fun myAccountOpensBenefitsAndTheDeletionPage() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // What the splash leaves behind: the bundled region list loaded, the region and language chosen, the EULA accepted.
        val helper = CanonLocationHelper.getInstances(app)
        LocalizationUseCase(app, helper, LocalizationRepository(app)).apply {
            copyFileDefaultLocalizeIfNeeded { }
            loadRegionMetaData { }
        }
        UserDataDefaults.getInstance().setRegionDefine("us_canada")
        SharedPreferenceCommon.setLanguageCode(app, "en")
        SharedPreferenceCommon.setCloseOnboarding(true)
        val activity = startMainActivity()
        runUntil(10) { false }
        // The user is signed in (the sign-in itself is J57's).
        PrinterService.getInstance().setLoggedIn(Constant.LoggingState.LOGGED_IN)
        activity.findViewById<View>(R.id.btnMenu).performClick()
        runUntil(10) { false }
        activity.findViewById<View>(R.id.imSetting).performClick()
        runUntil { activity.findViewById<View>(R.id.lineMyAccount)?.visibility == View.VISIBLE }
        runUntil(10) { false }
        activity.findViewById<View>(R.id.lineMyAccount).performClick()
        runUntil { activity.getCurrentFragment() is MyCanonAccountView }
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
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(Constant.UserClientService.URLDeleteAccount, opened.dataString)
    }
}
