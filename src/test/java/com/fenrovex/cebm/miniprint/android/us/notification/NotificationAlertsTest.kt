/*
 * Drives the app's notification services directly and checks the shadowed notification tray and
 * alarm manager. The first test builds a push message from a Bundle and checks the title and the
 * tap intent's target and url extra. The second removes the task, reads the scheduled alarm and
 * passes its intent to the receiver by hand, then counts the posted notifications.
 */
package com.fenrovex.cebm.miniprint.android.us.notification

import android.app.AlarmManager
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.test.core.app.ApplicationProvider
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterActivity
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/** Push messages and the come-back reminder reach the system's notification tray. */
@RunWith(RobolectricTestRunner::class)
class NotificationAlertsTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * The shadow is read after each action, and allNotifications lists what the services posted.
     */
    private val tray = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as android.app.NotificationManager)

    @Test
    fun pushMessageIsShownAndItsTapOpensTheAppAtItsLink() {
        val link = "miniprint://in-app/deeplink/about-screen"
        val data = Bundle().apply { putString("title", "Holiday frames"); putString("body", "Ready to print"); putString("url", link) }
        Robolectric.buildService(CFirebaseMessagingService::class.java).create().get().onMessageReceived(RemoteMessage(data))

        // single fails on zero or on several notifications, so exactly one must be posted.
        val shown = tray.allNotifications.single()
        assertEquals("Holiday frames", shown.extras.getCharSequence("android.title").toString())
        val tap = shadowOf(shown.contentIntent).savedIntent
        assertEquals(PhotoPrinterActivity::class.java.name, tap.component?.className)
        assertEquals(link, tap.getStringExtra("url"))
    }

    @Test
    fun closingTheAppSetsTheReminderAMonthAheadWhichPostsTheNotification() {
        // Taken before onTaskRemoved, so the alarm delay is measured from a time no later than the
        // scheduling.
        val before = System.currentTimeMillis()
        Robolectric.buildService(NotificationService::class.java).create().get().onTaskRemoved(Intent())

        val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        val alarm = alarms.peekNextScheduledAlarm()!!
        // Together the two bounds allow a one-day window: at least 30 days and under 31 days after
        // the start.
        assertTrue(alarm.triggerAtMs - before >= TimeUnit.DAYS.toMillis(30))
        assertTrue(alarm.triggerAtMs - before < TimeUnit.DAYS.toMillis(31))
        // Robolectric does not fire alarms, so the saved intent is handed to the receiver
        // directly.
        NotificationBroadcastReceiver().onReceive(app, shadowOf(alarm.operation).savedIntent)
        assertEquals(1, tray.allNotifications.size)
    }
}
