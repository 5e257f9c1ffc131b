/*
 * Each test launches the main activity with a VIEW intent carrying a deep link, or none, lets
 * queued work run for a bounded time, then checks which fragment the activity reports as current.
 * The in-app message test instead calls the newest registered Firebase click listener with a link
 * action, as a click on a shown message would. A Robolectric shadow makes the Firebase
 * installation id a task that never completes; the Firebase installations package is listed as
 * instrumented so the shadow can apply to it.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.base

import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.test.core.app.ApplicationProvider
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterActivity
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.printer.runUntil
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.appinbox.view.AppInboxMainView
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.UserGuideView
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.whatsnew.effect.view.WhatsNewEffectView
import com.fenrovex.cebm.miniprint.android.us.start.startCloud
import com.fenrovex.cebm.miniprint.android.us.start.startMainActivity
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.inappmessaging.FirebaseInAppMessaging
import com.google.firebase.inappmessaging.model.Action
import com.google.firebase.inappmessaging.model.InAppMessage
import com.google.firebase.installations.FirebaseInstallations
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** A link handed to the main activity opens its destination: the app inbox, What's New through its own handler; so does an in-app message click, here to the user guide. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowInstallations::class], instrumentedPackages = ["com.google.firebase.installations"])
class DeepLinkRouterTest {
    private val cloud = startCloud()

    @After
    fun stop() = cloud.stop()

    private fun start(link: String?): PhotoPrinterActivity {
        val app = ApplicationProvider.getApplicationContext<PhotoPrinterApplication>()
        // A null link sets no data, giving the plain launch used by the in-app message test.
        val intent = Intent(app, PhotoPrinterActivity::class.java).setAction(Intent.ACTION_VIEW).setData(link?.let(Uri::parse))
        // The condition is never true, so the wait ends only at its bound, giving the link's
        // routing time to run.
        return startMainActivity(intent).also { runUntil(25) { false } }
    }

    private fun open(link: String): Fragment? = start(link).getCurrentFragment()

    @Test
    fun messagesScreenLinkOpensTheAppInbox() {
        val activity = start("miniprint://in-app/deeplink/messages-screen")
        // The current fragment's description is the failure message, so a wrong route names the
        // screen that was actually shown.
        assertTrue(activity.getCurrentFragment().toString(), activity.getCurrentFragment() is AppInboxMainView)
        // Turning the phone with the inbox shown restores its tab fragments from the saved state.
        activity.recreate()
        // This part passes as long as recreating the activity and running its queued work raise
        // nothing.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun whatsNewFrameLinkOpensThePromotion() {
        val shown = open("miniprint://in-app/deeplink/whats-new?frame-category=201")
        assertTrue(shown.toString(), shown is WhatsNewEffectView)
    }

    @Test
    fun inAppMessageClickFollowsItsLink() {
        val activity = start(null)
        FirebaseInAppMessaging.getInstance().clickListeners.last()
            .messageClicked(InAppMessage(), Action("miniprint://in-app/deeplink/user-guide-screen"))
        // Idling the main looper lets the routing the click started finish before the check.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.getCurrentFragment().toString(), activity.getCurrentFragment() is UserGuideView)
    }
}

/** No Firebase installations server is reachable here: the installation id never arrives. */
@Implements(FirebaseInstallations::class)
class ShadowInstallations {
    /**
     * The completion source is never completed, so listeners on the returned task are never
     * called.
     */
    @Implementation
    fun getId(): Task<String> = TaskCompletionSource<String>().task
}
