/*
 * Checks the inbox screen. Each test starts its own cloud server, built by serving, whose messages
 * are written into a per-test copy of the catalog with chosen titles and send times. The first
 * test opens Messages from Home and compares the rows' titles and dates with what the chosen date
 * format gives, then watches the unread count fall after one row is clicked. The second test
 * swipes a row with synthetic touch events and taps its delete button. Tests run in name order, so
 * the inbox test runs before the swipe test.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.notification.list

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.dataholder.DatabaseManager
import com.fenrovex.cebm.miniprint.android.us.dataholder.UserDataDefaults
import com.fenrovex.cebm.miniprint.android.us.printer.runUntil
import com.fenrovex.cebm.miniprint.android.us.start.openTile
import com.fenrovex.cebm.miniprint.android.us.start.startCloud
import com.fenrovex.cebm.miniprint.android.us.start.startMainActivityIn
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.FixMethodOrder
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.RobolectricTestRunner
import stubs.cloud.CloudStub
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Home → Messages syncs the server's messages into the inbox, which lists those of the last 60 days newest first
 * with their dates (in the date format the user chose); the unread count falls as one is read.
 */
@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the inbox's first test wants a database no other test has filled
class NotificationsViewTest {
    /**
     * Gives each test a fresh directory, removed afterwards; serving copies the catalog into it so
     * the shared files under stubs/cloud-data are never changed.
     */
    @get:Rule
    val folder = TemporaryFolder()
    /**
     * Null until a test calls serving, so stop only shuts down a server that was actually started.
     */
    private var cloud: CloudStub? = null

    @After
    fun stop() { cloud?.stop() }

    @Test
    fun inboxListsTheRecentMessagesNewestFirst() {
        // Taken once, so the send dates and the expected date strings come from the same instant.
        val now = System.currentTimeMillis()
        // The insertion order fixes the ids: Printer tips 601, Paper restock 602, Autumn stickers
        // 603, Winter frames 604. The values are days back from now. At 70 days, Autumn stickers
        // falls outside the 60-day window, which leaves 1, 3 and 5 days for the expected
        // newest-first order.
        val sent = linkedMapOf("Printer tips" to 5, "Paper restock" to 1, "Autumn stickers" to 70, "Winter frames" to 3)
            .mapValues { Date(now - it.value * 24 * 3600 * 1000L) }
        cloud = serving(sent)
        // Set before the activity starts, so the list formats its dates with this pattern. The
        // expected strings below use the same pattern.
        UserDataDefaults.getInstance().dateFormat = "yyyy/MM/dd"
        val activity = startMainActivityIn("jpn")
        var unread: Int? = null
        // Counts messages for "en", the language_code every served message carries. observeForever
        // keeps the observer live without a lifecycle owner.
        DatabaseManager.getInstance().getNumberNewNotification("en").observeForever { unread = it }

        // The three messages inside the window must all be laid out before rows are read by
        // adapter position. Otherwise findViewHolderForAdapterPosition could return null.
        val list = activity.openTile<NotificationsView>(R.id.btnMessageInbox) {
            it.requireViewById<RecyclerView>(R.id.recycleNotifications).childCount >= 3
        }.requireView().requireViewById<RecyclerView>(R.id.recycleNotifications)
        val shown = (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }.map {
            it.requireViewById<TextView>(R.id.txtTitleNotification).text.toString() to
                it.requireViewById<TextView>(R.id.txtDateNotification).text.toString()
        }
        val day = SimpleDateFormat("yyyy/MM/dd", Locale.ROOT)
        // Autumn stickers is absent, and the three others appear newest first: 1, 3, then 5 days
        // old.
        assertEquals(listOf("Paper restock", "Winter frames", "Printer tips").map { it to day.format(sent[it]!!) }, shown)
        // Waits for the observer to report the three unread messages, then asserts the count.
        runUntil { unread == 3 }
        assertEquals(3, unread)

        // Position 1 is Winter frames. Opening it marks one message read, so the count goes from 3
        // to 2.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        runUntil { unread == 2 }
        assertEquals(2, unread)
    }

    @Test
    fun swipedMessageIsDeletedWithItsButton() {
        // The ids start at 701, away from the 601 series used by the other test.
        cloud = serving(mapOf("Sticker sale" to Date()), firstId = 701)
        val activity = startMainActivityIn("jpn")
        val list = activity.openTile<NotificationsView>(R.id.btnMessageInbox) {
            it.requireViewById<RecyclerView>(R.id.recycleNotifications).childCount >= 1
        }.requireView().requireViewById<RecyclerView>(R.id.recycleNotifications)
        // Reads only the attached child views, which are the rows on screen, rather than every
        // adapter item.
        fun shown() = (0 until list.childCount).map {
            list.getChildAt(it).requireViewById<TextView>(R.id.txtTitleNotification).text.toString()
        }
        assertEquals("Sticker sale", shown().first())
        // the list is drawn after each touch, as the screen is, so the swiped row shows its button
        val canvas = Canvas(Bitmap.createBitmap(list.width, list.height, Bitmap.Config.ARGB_8888))
        // The vertical middle of the first row, so every event of both gestures lands inside that
        // row.
        val y = list.getChildAt(0).let { it.top + it.height / 2f }
        // Every event in a gesture carries the time of its ACTION_DOWN. touch records that time on
        // a down and reuses it for the moves and the up that follow.
        var down = 0L
        // Sends one event, lets the main looper run briefly, then redraws the list onto the
        // canvas.
        fun touch(action: Int, x: Float) {
            val t = SystemClock.uptimeMillis()
            if (action == MotionEvent.ACTION_DOWN) down = t
            list.dispatchTouchEvent(MotionEvent.obtain(down, t, action, x, y, 0))
            runUntil(1) { false }
            list.draw(canvas)
        }

        // the newest message is swiped to the left, then its delete button (at the row's right end) is tapped
        touch(MotionEvent.ACTION_DOWN, list.width - 10f)
        (1..10).forEach { touch(MotionEvent.ACTION_MOVE, list.width - 10f - it * list.width / 20f) }
        touch(MotionEvent.ACTION_UP, list.width / 2f)
        // Keeps drawing while the looper runs, so the row settles into its swiped position before
        // the tap.
        runUntil(10) { list.draw(canvas); false }
        touch(MotionEvent.ACTION_DOWN, list.width - 10f)
        touch(MotionEvent.ACTION_UP, list.width - 10f)
        // Waits until the title leaves the rows on screen. The assertion that follows prints the
        // remaining titles if it fails.
        runUntil { "Sticker sale" !in shown() }

        assertFalse(shown().toString(), "Sticker sale" in shown())
    }

    /** The cloud replacement on its catalog, its messages (in English, every region) sent at the given times. */
    private fun serving(sent: Map<String, Date>, firstId: Int = 601): CloudStub {
        val dir = folder.newFolder()
        File("stubs/cloud-data").copyRecursively(dir)
        // The send times are written in UTC with this pattern, whatever the test machine's time
        // zone.
        val utc = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).apply { timeZone = TimeZone.getTimeZone("UTC") }
        val messages = JSONArray()
        // Ids run firstId, firstId + 1 and so on, in the map's iteration order. Every message has
        // one English text and the same image.
        sent.entries.forEachIndexed { i, (title, at) ->
            messages.put(JSONObject().put("id", firstId + i).put("sent_at", utc.format(at)).put("image_url", "file:green.png")
                .put("notifi_messages", JSONArray().put(JSONObject().put("title", title).put("description", "")
                    .put("option_link", "").put("language_code", "en"))))
        }
        val file = File(dir, "notifications.json")
        // Replaces only the "messages" array of the copied notifications.json and keeps its other
        // keys.
        file.writeText(JSONObject(file.readText()).put("messages", messages).toString())
        // The server is started on the edited copy, so only this test sees these messages.
        return startCloud(dir)
    }
}
