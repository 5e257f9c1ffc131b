package com.fenrovex.cebm.miniprint.android.us.scenes.notification.list

import android.Manifest
import android.app.Application
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterActivity
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.scenes.base.getCurrentFragment
import com.fenrovex.cebm.miniprint.android.us.dataholder.DatabaseManager
import com.fenrovex.cebm.miniprint.android.us.localization.EULAManager
import com.fenrovex.cebm.miniprint.android.us.printer.runUntil
import com.fenrovex.cebm.miniprint.android.us.scenes.notification.detail.NotificationDetailView
import com.fenrovex.cebm.miniprint.android.us.scenes.notification.list.adapter.NotificationsAdapter
import com.fenrovex.cebm.miniprint.android.us.utils.SharedPreferenceCommon
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.cloud.CloudStub
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** J50: the home inbox button syncs the server's messages of the last 60 days into the inbox list; a tap reads one, a delete drops it. */
@RunWith(RobolectricTestRunner::class)
class NotificationsViewTest {
    @get:Rule
    val folder = TemporaryFolder()

    private lateinit var cloud: CloudStub

    @After
    fun stop() = cloud.stop()

    /** The catalog with one message sent yesterday and one 90 days ago, as the inbox lists only the last 60 days. */
    private fun startCloud() {
        val data = folder.newFolder("cloud").also { File("stubs/cloud-data").copyRecursively(it, true) }
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).apply { timeZone = TimeZone.getTimeZone("UTC") }
        val daysAgo = { days: Long -> format.format(Date(System.currentTimeMillis() - days * 86_400_000L)) }
        val messages = data.resolve("notifications.json")
        messages.writeText(messages.readText().replace("2026-12-01 09:00:00", daysAgo(1)).replace("2026-11-02 09:00:00", daysAgo(90)))
        cloud = CloudStub.start(data, 3600)
        System.setProperty("miniprint.cloud.url", cloud.baseUrl())
    }

    @Test
    fun inboxListsTheServerMessagesAndReadsAndDeletesThem() {
        startCloud()
        val app = ApplicationProvider.getApplicationContext<Application>()
        // What the splash leaves behind: the EULA accepted and the app's language chosen.
        EULAManager.acceptEula(EULAManager.eula)
        SharedPreferenceCommon.setLanguageCode(app, "en")
        SharedPreferenceCommon.setCloseOnboarding(true)
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val activity = Robolectric.buildActivity(PhotoPrinterActivity::class.java).setup().get()
        runUntil(5) { false }
        activity.findViewById<View>(R.id.btnMessageInbox).performClick()
        runUntil { activity.supportFragmentManager.fragments.any { it is NotificationsView } }
        val inbox = activity.supportFragmentManager.fragments.filterIsInstance<NotificationsView>().single()
        val list = inbox.requireView().findViewById<RecyclerView>(R.id.recycleNotifications)
        val adapter = list.adapter as NotificationsAdapter
        runUntil { adapter.currentList.isNotEmpty() }
        runUntil(5) { false }
        assertEquals(listOf("Holiday frames"), adapter.currentList.map { it.title })

        val first = adapter.currentList[0].messageId
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        runUntil { activity.getCurrentFragment() is NotificationDetailView }
        assertTrue(activity.getCurrentFragment().toString(), activity.getCurrentFragment() is NotificationDetailView)
        runUntil { stored("isReceived", first) == 1 }
        assertEquals(1, stored("isReceived", first))

        activity.onBackPressed()
        runUntil { activity.getCurrentFragment() is NotificationsView && adapter.currentList.size == 1 }
        inbox.handlerDeleteNotification(0)
        runUntil { stored("isDeleteMessage", first) == 1 }
        inbox.refreshRequest()
        runUntil(10) { false }
        assertEquals(emptyList<Any>(), adapter.currentList)
    }

    private fun stored(column: String, id: Int): Int =
        DatabaseManager.getInstance().openHelper.readableDatabase.query("select $column from app_message where _id = ?", arrayOf(id)).use {
            if (it.moveToFirst()) it.getInt(0) else -1
        }
}
