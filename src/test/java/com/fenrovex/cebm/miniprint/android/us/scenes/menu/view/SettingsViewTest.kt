package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view

import android.Manifest
import android.app.Application
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.dataholder.UserDataDefaults
import com.fenrovex.cebm.miniprint.android.us.printer.runUntil
import com.fenrovex.cebm.miniprint.android.us.scenes.common.IOSSwitch
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.presenter.SettingsPresenter
import com.fenrovex.cebm.miniprint.android.us.start.all
import com.fenrovex.cebm.miniprint.android.us.start.openSettings
import com.fenrovex.cebm.miniprint.android.us.start.startCloud
import com.fenrovex.cebm.miniprint.android.us.start.startMainActivityIn
import com.fenrovex.cebm.miniprint.android.us.utils.CommonUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Drawer → settings; the Wi-Fi-only and notification switches and the date format sheet store what the user picks. */
@RunWith(RobolectricTestRunner::class)
class SettingsViewTest {
    private val cloud = startCloud()

    @After
    fun stop() {
        cloud.stop()
        CommonUtil.setLastClickTime(0) // the one-tap-a-second timer is shared, and each test's clock starts again
    }

    /**
     * The Wi-Fi-only switch, tapped, is stored where the album reads it before opening an online folder; the date
     * format sheet lists the four formats, and the one picked is kept and shown.
     */
    @Test
    fun settingsPickedAreStored() {
        val activity = startMainActivityIn("us_canada").apply { openSettings() }
        val wifi = activity.findViewById<IOSSwitch>(R.id.switchWifi)
        assertFalse(wifi.isEnableSwitch())
        val t = SystemClock.uptimeMillis()
        wifi.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        wifi.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5f, 5f, 0))
        runUntil { UserDataDefaults.getInstance().wifiON }
        assertTrue(UserDataDefaults.getInstance().wifiON)
        runUntil(10) { false } // the screen takes one tap a second (CommonUtil.isAcceptClickButton)
        activity.findViewById<View>(R.id.lineDateFormat).performClick()
        var rows: RecyclerView? = null
        runUntil {
            rows = activity.supportFragmentManager.all().filterIsInstance<BottomSheetFragmentView>().firstOrNull()
                ?.dialog?.findViewById(R.id.rvItems)
            rows?.childCount == 4
        }
        assertEquals(4, rows!!.childCount)
        val picked = rows!!.getChildAt(2).findViewById<TextView>(R.id.tvTitle).text.toString()
        rows!!.getChildAt(2).performClick()
        runUntil(5) { false }
        assertEquals("MM/dd/yyyy", SettingsPresenter().getDateFormat())
        assertEquals(picked, activity.findViewById<TextView>(R.id.txtDateFormat).text.toString())
    }

    /**
     * Notifications turned on in settings while the app has never been let to post them: the system asks, and Allow
     * turns them on and stores it.
     */
    @Test
    fun notificationSwitchAsksTheSystem() {
        val activity = startMainActivityIn("us_canada")
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS)
        UserDataDefaults.getInstance().setNotificationOn(false)
        activity.openSettings()
        val notifications = activity.findViewById<IOSSwitch>(R.id.switchNotification)
        assertFalse(notifications.isEnableSwitch())
        val t = SystemClock.uptimeMillis()
        notifications.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        notifications.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5f, 5f, 0))
        runUntil { shadowOf(activity).lastRequestedPermission != null }
        val request = shadowOf(activity).lastRequestedPermission
        assertTrue(request?.requestedPermissions?.contains(Manifest.permission.POST_NOTIFICATIONS) == true)
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        activity.onRequestPermissionsResult(request!!.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size))
        runUntil { notifications.isEnableSwitch() }
        assertTrue(notifications.isEnableSwitch())
        assertTrue(UserDataDefaults.getInstance().isNotificationOn())
    }
}
