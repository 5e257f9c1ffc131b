package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.dataholder.UserDataDefaults
import com.fenrovex.cebm.miniprint.android.us.printer.runUntil
import com.fenrovex.cebm.miniprint.android.us.scenes.base.getCurrentFragment
import com.fenrovex.cebm.miniprint.android.us.scenes.common.IOSSwitch
import com.fenrovex.cebm.miniprint.android.us.start.startCloud
import com.fenrovex.cebm.miniprint.android.us.start.startMainActivityIn
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J60: drawer → settings; the Wi-Fi-only switch, tapped, is stored where the album reads it before opening an online folder. */
@RunWith(RobolectricTestRunner::class)
class SettingsViewTest {
    private val cloud = startCloud()

    @After
    fun stop() = cloud.stop()

    @Test
    fun wifiOnlySwitchIsStored() {
        val activity = startMainActivityIn("us_canada")
        activity.findViewById<View>(R.id.btnMenu).performClick()
        runUntil(10) { false }
        activity.findViewById<View>(R.id.imSetting).performClick()
        runUntil { activity.getCurrentFragment() is SettingsView }
        runUntil(10) { false }
        val wifi = activity.findViewById<IOSSwitch>(R.id.switchWifi)
        assertFalse(wifi.isEnableSwitch())
        val t = SystemClock.uptimeMillis()
        wifi.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        wifi.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5f, 5f, 0))
        runUntil { UserDataDefaults.getInstance().wifiON }
        assertTrue(UserDataDefaults.getInstance().wifiON)
    }
}
