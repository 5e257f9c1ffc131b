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

/** J50: the home inbox button syncs the server's messages into the inbox list; a tap reads one, a delete drops it. */
@RunWith(RobolectricTestRunner::class)
class NotificationsViewTest {
    @get:Rule
    val folder = TemporaryFolder()

    private lateinit var cloud: CloudStub

    @After
    fun stop() = cloud.stop()

    /** The catalog with its messages sent yesterday, as the inbox lists only the last 60 days. */
    private fun startCloud() {
        val data = folder.newFolder("cloud").also { File("stubs/cloud-data").copyRecursively(it, true) }
        val yesterday = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).apply { timeZone = TimeZone.getTimeZone("UTC") }
            .format(Date(System.currentTimeMillis() - 86_400_000L))
        val messages = data.resolve("notifications.json")
        messages.writeText(messages.readText().replace(Regex("\"sent_at\": \"[^\"]*\""), "\"sent_at\": \"$yesterday\""))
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
        runUntil(10) { false }
        activity.findViewById<View>(R.id.btnMessageInbox).performClick()
        runUntil { activity.supportFragmentManager.fragments.any { it is NotificationsView } }
        val inbox = activity.supportFragmentManager.fragments.filterIsInstance<NotificationsView>().single()
        val list = inbox.requireView().findViewById<RecyclerView>(R.id.recycleNotifications)
        val adapter = list.adapter as NotificationsAdapter
        runUntil { adapter.currentList.size == 2 }
        assertEquals(listOf("Holiday frames", "New paper in stock"), adapter.currentList.map { it.title }.sorted())

        val first = adapter.currentList[0].messageId
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        runUntil { activity.getCurrentFragment() is NotificationDetailView }
        assertTrue(activity.getCurrentFragment().toString(), activity.getCurrentFragment() is NotificationDetailView)
        runUntil { stored("isReceived", first) == 1 }
        assertEquals(1, stored("isReceived", first))

        activity.onBackPressed()
        runUntil { activity.getCurrentFragment() is NotificationsView && adapter.currentList.size == 2 }
        val deleted = adapter.currentList[0].messageId
        inbox.handlerDeleteNotification(0)
        runUntil { stored("isDeleteMessage", deleted) == 1 }
        inbox.refreshRequest()
        runUntil(20) { false }
        assertEquals(1, adapter.currentList.size)
        assertTrue(adapter.currentList.none { it.messageId == deleted })
    }

    private fun stored(column: String, id: Int): Int =
        DatabaseManager.getInstance().openHelper.readableDatabase.query("select $column from app_message where _id = ?", arrayOf(id)).use {
            if (it.moveToFirst()) it.getInt(0) else -1
        }
}
