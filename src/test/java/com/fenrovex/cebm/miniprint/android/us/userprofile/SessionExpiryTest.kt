/*
 * Checks how the splash treats a stored session by its age. A helper sets the session timestamp
 * back by a given number of days, then seeds the saved region and an access token. It runs the
 * splash until idle, destroys it, and returns the access token left in storage. At 31 days the
 * token and the session timestamp are cleared, while at 29 days the token is kept.
 */
package com.fenrovex.cebm.miniprint.android.us.userprofile

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.fenrovex.cebm.miniprint.android.us.SplashActivity
import com.fenrovex.cebm.miniprint.android.us.dataholder.UserDataDefaults
import com.fenrovex.cebm.miniprint.android.us.start.startCloud
import com.fenrovex.cebm.miniprint.android.us.utils.CanonLocationHelper
import com.fenrovex.cebm.miniprint.android.us.utils.SharedPreferenceCommon
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/** The splash logs out a maker-account session once it is 30 days old, and keeps a younger one. */
@RunWith(RobolectricTestRunner::class)
class SessionExpiryTest {
    private val cloud = startCloud()

    @After
    fun stop() = cloud.stop()

    /**
     * Holds the token as read back from storage before the splash runs, so the 29-day test
     * compares against what storage returned.
     */
    private var token: String? = null

    private fun startWithSessionOf(days: Long): String? {
        // Writes the timestamp straight into the login_common preferences, counted back from now.
        // For example, 31 days puts it 2,678,400,000 ms in the past.
        ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("login_common", Context.MODE_PRIVATE).edit()
            .putLong("User_Session_Timestamp_Key", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days)).commit()
        // A returning user: the region saved at an earlier start is the current one.
        UserDataDefaults.getInstance().regionDefine = CanonLocationHelper.getInstances(ApplicationProvider.getApplicationContext())
            .also { it.ensureLoadedMetaData() }.region.code
        SharedPreferenceCommon.accessTokenLogin = "token"
        token = SharedPreferenceCommon.accessTokenLogin
        // Idling the main looper lets the splash's posted work run before the activity is
        // destroyed and the token is read.
        Robolectric.buildActivity(SplashActivity::class.java).setup().also { shadowOf(Looper.getMainLooper()).idle() }.destroy()
        return SharedPreferenceCommon.accessTokenLogin
    }

    @Test
    fun sessionOfThirtyOneDaysIsLoggedOut() {
        assertEquals(null, startWithSessionOf(31))
        // Once the session is cleared, its timestamp reads back as 0.
        assertEquals(0L, SharedPreferenceCommon.getUserSession())
    }

    @Test
    fun sessionOfTwentyNineDaysIsKept() {
        val kept = startWithSessionOf(29)
        assertEquals(token, kept)
    }
}
