/*
 * Three tests drive the photo manager's social sign-in from the main activity. Linking Facebook
 * shows a confirm fragment whose login image launches Facebook's own login activity, and a
 * cancelled result must close that fragment. Unlinking goes through a dialog and must clear both
 * the Facebook authentication check and the stored flag. Google Photos sign-in, with no Play
 * services on the test device, must show a dialog and launch nothing. JUnit builds a new instance
 * per test, so each test gets its own cloud from startCloud, stopped after it.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.photobrowser

import android.app.Activity
import android.os.Looper
import android.view.View
import com.facebook.AccessToken
import com.facebook.FacebookActivity
import com.facebook.FacebookSdk
import com.facebook.login.LoginClient
import com.facebook.login.LoginFragment
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.dataholder.UserDataDefaults
import com.fenrovex.cebm.miniprint.android.us.printer.runUntil
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.SocialPhotoManager.Type
import com.fenrovex.cebm.miniprint.android.us.scenes.browser.view.ConfirmLoginSocialView
import com.fenrovex.cebm.miniprint.android.us.start.all
import com.fenrovex.cebm.miniprint.android.us.start.startCloud
import com.fenrovex.cebm.miniprint.android.us.start.startMainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Linking and unlinking Facebook from the main activity; Google Photos sign-in on a phone without Play services. */
@RunWith(RobolectricTestRunner::class)
class SocialLinkTest {
    private val cloud = startCloud()

    @After
    fun stop() = cloud.stop()

    @Test
    fun linkingFacebookConfirmsThenStartsFacebookLoginForUserPhotosAndHearsItsCancel() {
        val activity = startMainActivity()
        activity.showDialogLoginSocial(true, Type.FACEBOOK)
        // The confirm screen is added asynchronously, so the test waits for it before reading it;
        // single() fails if more than one is present.
        runUntil { activity.supportFragmentManager.all().any { it is ConfirmLoginSocialView } }
        val confirm = activity.supportFragmentManager.all().filterIsInstance<ConfirmLoginSocialView>().single()
        confirm.requireView().findViewById<View>(R.id.fragment_confirm_login_social_login_image).performClick()

        // Robolectric records activities started for a result instead of running them; this takes
        // the intent the login tap produced.
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(FacebookActivity::class.java.name, started.intent.component?.className)
        // The login request travels as a parcelable inside a bundle extra; either !! fails the
        // test if the intent does not carry it.
        val request = started.intent.getBundleExtra(LoginFragment.REQUEST_KEY)!!
            .getParcelable<LoginClient.Request>(LoginFragment.EXTRA_REQUEST)!!
        assertTrue("user_photos" in request.permissions)

        // The user backs out of Facebook's login: the confirm screen hears it and closes.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null)
        runUntil { activity.supportFragmentManager.all().none { it is ConfirmLoginSocialView } }
        assertTrue(activity.supportFragmentManager.all().none { it is ConfirmLoginSocialView })
        assertFalse(SocialPhotoManager.getInstance().isAuthenticated(Type.FACEBOOK))
    }

    @Test
    fun unlinkingFacebookLogsOutAndClearsTheStoredFlag() {
        val activity = startMainActivity()
        // Both halves of a linked state are seeded: the app's stored flag and a current Facebook
        // token that grants user_photos, with the remaining token fields left null.
        UserDataDefaults.getInstance().setSocialLoginSuccess(true, Type.FACEBOOK)
        AccessToken.setCurrentAccessToken(
            AccessToken("token", FacebookSdk.getApplicationId(), "user", listOf("user_photos"), null, null, null, null, null, null)
        )
        // Runs the work queued on the main looper so the token change has settled before
        // isAuthenticated is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(SocialPhotoManager.getInstance().isAuthenticated(Type.FACEBOOK))

        // false asks for the unlink path, which opens a dialog rather than the confirm fragment
        // used for linking.
        activity.showDialogLoginSocial(false, Type.FACEBOOK)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.button1).performClick()
        runUntil { !UserDataDefaults.getInstance().getFacebookON() }

        assertFalse(SocialPhotoManager.getInstance().isAuthenticated(Type.FACEBOOK))
        assertFalse(UserDataDefaults.getInstance().getFacebookON())
    }

    @Test
    fun linkingGooglePhotosWithoutPlayServicesOffersThemAndStartsNoSignIn() {
        val activity = startMainActivity()
        // Kept so that a newly shown dialog can be told apart from whatever dialog was already the
        // latest.
        val before = ShadowDialog.getLatestDialog()
        SocialPhotoManager.getInstance().authenticateGoogle(activity, Type.GOOGLE_PHOTO, activity)

        // Play services' own dialog, which offers to install them.
        assertNotSame(before, ShadowDialog.getLatestDialog())
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertNull(shadowOf(activity).nextStartedActivityForResult)
        assertFalse(SocialPhotoManager.getInstance().isAuthenticated(Type.GOOGLE_PHOTO))
    }
}
