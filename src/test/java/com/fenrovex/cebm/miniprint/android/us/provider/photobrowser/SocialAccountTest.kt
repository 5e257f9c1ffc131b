/*
 * Seeds an Instagram sign-in whose stored date lies a given number of days back, launches the
 * splash screen and waits until the photo manager no longer reports Instagram as authenticated.
 * The seeding helper must run before the splash activity is built, because the start-up path is
 * what is expected to drop the session.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.photobrowser

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.fenrovex.cebm.miniprint.android.us.printer.runUntil
import com.fenrovex.cebm.miniprint.android.us.start.startCloud
import com.fenrovex.cebm.miniprint.android.us.dataholder.UserDataDefaults
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertFalse
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** An Instagram session 60 days old is dropped when the app starts. */
@RunWith(RobolectricTestRunner::class)
class SocialAccountTest {
    private val cloud = startCloud()

    @After
    fun stop() = cloud.stop()
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()

    private fun signInInstagram(daysAgo: Long) {
        // commit() writes synchronously, so the token and date are on disk before the splash
        // activity starts; the stored date is now minus daysAgo, in milliseconds.
        app.getSharedPreferences("instagram", Context.MODE_PRIVATE).edit().putString("access-token", "token")
            .putLong("instagram_expired_date", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(daysAgo)).commit()
        UserDataDefaults.getInstance().setSocialLoginSuccess(true, SocialPhotoManager.Type.INSTAGRAM)
    }

    @Test
    fun instagramSessionOlderThan60DaysIsDroppedAtStart() {
        signInInstagram(60)
        Robolectric.buildActivity(com.fenrovex.cebm.miniprint.android.us.SplashActivity::class.java).setup()
        runUntil { !SocialPhotoManager.getInstance().isAuthenticated(SocialPhotoManager.Type.INSTAGRAM) }

        assertFalse(SocialPhotoManager.getInstance().isAuthenticated(SocialPhotoManager.Type.INSTAGRAM))
    }
}
