package com.fenrovex.cebm.miniprint.android.us.notification

import com.fenrovex.cebm.miniprint.android.us.printer.addAsCurrent
import android.Manifest
import android.app.AlarmManager
import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterActivity
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.printer.FakePrinter
import stubs.printer.ShadowPrinterDevice
import stubs.printer.ShadowPrinterSocket

/** When the app disconnects from a printer, a charge reminder is set for a day later and then shown. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowPrinterDevice::class, ShadowPrinterSocket::class])
class ChargeReminderTest {

    @After
    fun tearDown() = FakePrinter.reset()


    @Test
    fun disconnectedPrinterGetsChargeReminder() {
        // the permission the pairing flow asks for: without it no device counts as a Printer II
        ApplicationProvider.getApplicationContext<Application>().let { shadowOf(it).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT) }
        val printer = FakePrinter("00:11:22:33:44:BB", 0x20, "Printer II").apply { install() }
        val service = PrinterService.getInstance()
        val added = printer.addAsCurrent()

        service.disConnection()
        val context = ApplicationProvider.getApplicationContext<Context>()
        val alarms = shadowOf(context.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        val alarm = alarms.nextScheduledAlarm!!
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis() + 23 * 3600_000L)
        // the alarm fires: the system hands its intent to the receiver
        NotificationPrinterReceiver().onReceive(context, shadowOf(alarm.operation).savedIntent)

        val notifications = shadowOf(context.getSystemService(Context.NOTIFICATION_SERVICE) as android.app.NotificationManager).allNotifications
        assertEquals(1, notifications.size)
        // a tap on the reminder opens the app
        assertEquals(PhotoPrinterActivity::class.java.name, shadowOf(notifications[0].contentIntent).savedIntent.component!!.className)
    }
}
