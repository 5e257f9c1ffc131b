package com.fenrovex.cebm.miniprint.android.us.scenes.notification.list

import android.app.Application
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.dataholder.DatabaseManager
import com.fenrovex.cebm.miniprint.android.us.printer.runUntil
import com.fenrovex.cebm.miniprint.android.us.start.startCloud
import com.fenrovex.cebm.miniprint.android.us.start.startMainActivity
import com.fenrovex.cebm.miniprint.android.us.utils.InboxMessageManager
import com.fenrovex.cebm.miniprint.android.us.utils.SharedPreferenceCommon
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * J50: the home inbox button syncs the server's messages into app_message, the table the inbox reads, each under its
 * server id, and the unread indicator observes that table. (The inbox lists and counts only rows the given 60-day query
 * matches; it compares the stored epoch milliseconds with a date text, so the list itself stays empty: see the README.)
 */
@RunWith(RobolectricTestRunner::class)
class NotificationsViewTest {
    private val cloud = startCloud()

    @After
    fun stop() = cloud.stop()

    @Test
    fun inboxStoresTheServerMessages() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // What the splash leaves behind: the EULA accepted and the app's language chosen.
        SharedPreferenceCommon.setLanguageCode(app, "en")
        SharedPreferenceCommon.setCloseOnboarding(true)
        val activity = startMainActivity()
        runUntil(5) { false }
        activity.findViewById<View>(R.id.btnMessageInbox).performClick()
        runUntil { stored(502) != null }
        assertTrue(activity.supportFragmentManager.fragments.any { it is NotificationsView })
        assertEquals("Holiday frames", stored(502))
        var unread: Boolean? = null
        InboxMessageManager.getInstance(app).showIndicatorNewMessage.observeForever { unread = it }
        runUntil { unread != null }
        assertNotNull(unread)
    }

    private fun stored(id: Int): String? =
        DatabaseManager.getInstance().openHelper.readableDatabase.query("select title from app_message where _id = ?", arrayOf(id)).use {
            if (it.moveToFirst()) it.getString(0) else null
        }
}
