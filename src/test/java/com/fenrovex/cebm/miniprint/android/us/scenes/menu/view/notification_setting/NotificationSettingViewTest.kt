/*
 * Checks the notification topic switches for a UK user by loading by hand the state the splash
 * would leave, then driving settings. The qualifiers set the device locale to English, Great
 * Britain. Before the activity starts, the region list is filled with one region whose only
 * country is gb and whose only language is en, the language code is saved and onboarding is marked
 * closed. Then settings opens the notification screen and the marketing switch is turned off by
 * touch, checking that only the marketing flag changes.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.notification_setting

import android.app.Application
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.scenes.base.getCurrentFragment
import com.fenrovex.cebm.miniprint.android.us.dataholder.UserDataDefaults
import com.fenrovex.cebm.miniprint.android.us.dataholder.model.CountryEntity
import com.fenrovex.cebm.miniprint.android.us.dataholder.model.LanguageEntity
import com.fenrovex.cebm.miniprint.android.us.dataholder.model.RegionEntity
import com.fenrovex.cebm.miniprint.android.us.dataholder.model.RegionManagementEntity
import com.fenrovex.cebm.miniprint.android.us.printer.runUntil
import com.fenrovex.cebm.miniprint.android.us.scenes.common.IOSSwitch
import com.fenrovex.cebm.miniprint.android.us.start.openSettings
import com.fenrovex.cebm.miniprint.android.us.start.startCloud
import com.fenrovex.cebm.miniprint.android.us.start.startMainActivity
import com.fenrovex.cebm.miniprint.android.us.utils.CanonLocationHelper
import com.fenrovex.cebm.miniprint.android.us.utils.SharedPreferenceCommon
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** In a split region (UK) settings → notifications opens the topic switches; turning marketing off is stored, non-marketing stays on. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "en-rGB")
class NotificationSettingViewTest {
    private val cloud = startCloud()

    @After
    fun stop() = cloud.stop()

    @Test
    fun marketingSwitchOffIsStored() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // What the splash leaves behind: the UK region's list loaded, the EULA accepted, the language chosen.
        CanonLocationHelper.getInstances(app).loadRegionMetaData(RegionManagementEntity().apply {
            regions = listOf(RegionEntity().apply {
                code = "cuk"; defaultLanguage = "en"
                countries = listOf(CountryEntity().apply { code = "gb"; regionsCode = "cuk" })
                languages = listOf(LanguageEntity().apply { code = "en"; displayName = "English" })
            })
        })
        SharedPreferenceCommon.setLanguageCode(app, "en")
        SharedPreferenceCommon.setCloseOnboarding(true)
        val activity = startMainActivity()
        runUntil(10) { false }
        activity.openSettings()
        activity.findViewById<View>(R.id.viewLeanPlumNotificationSetting).performClick()
        runUntil { activity.getCurrentFragment() is NotificationSettingView }
        assertTrue(activity.getCurrentFragment().toString(), activity.getCurrentFragment() is NotificationSettingView)

        val marketing = activity.findViewById<IOSSwitch>(R.id.switchMarketingNotification)
        // This pause lets the screen set the switch from the stored flags before it is asserted to
        // start on. A freshly built switch may not yet show the stored state.
        runUntil(10) { false }
        assertTrue(marketing.isEnableSwitch())
        val t = SystemClock.uptimeMillis()
        // A real down and up pair at (5, 5), 50 ms apart, goes through the switch's own touch
        // handling, the same way the other switch tests tap.
        marketing.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        marketing.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5f, 5f, 0))
        runUntil { !UserDataDefaults.getInstance().isMarketingNotificationOn() }
        assertFalse(UserDataDefaults.getInstance().isMarketingNotificationOn())
        // The marketing flag is cleared while the non-marketing flag stays on, so the two topics
        // are stored apart.
        assertTrue(UserDataDefaults.getInstance().isNonMarketingNotificationOn())
    }
}
