/*
 * Keeps the app inbox in step with the server by syncing on a repeating timer every 1,800,000 ms
 * (30 minutes). init must run on the main thread; it starts a Timer whose task posts startSync
 * back to the main executor. startSync fetches notifications on a worker executor, saves them
 * through NotificationManager and records the sync time. checkAndStartSyncData and
 * resetTimerSyncMessages cancel the timer and start it again, and _initialized stops an unforced
 * init from adding a second timer.
 */
package com.fenrovex.cebm.miniprint.android.us.utils

import android.content.Context
import android.os.Looper
import android.os.SystemClock
import androidx.lifecycle.LiveData
import com.fenrovex.cebm.miniprint.android.us.notification.NotificationManager
import com.fenrovex.cebm.miniprint.android.us.utils.threadpool.DefaultExecutor
import java.util.Timer
import java.util.TimerTask
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

class InboxMessageManager private constructor(context: Context) : CoroutineScope {

    private val _defaultExecutor by lazy {
        DefaultExecutor.instance
    }

    private val _notificationManager by lazy {
        NotificationManager(context)
    }

    private var _syncLastTime: Long = 0

    private var _syncMessagesTimer: Timer? = null
    private var _initialized = false
    private var _syncAndCheckAppInboxJob: Job? = null

    val showIndicatorNewMessage: LiveData<Boolean>
        get() = _notificationManager.numberNotificationNotRead

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO

    companion object {
        @Volatile
        private var INSTANCE: InboxMessageManager? = null

        private const val MESSAGE_SYNC_PERIOD = 1800000L
        /**
         * Double-checked locking: the volatile INSTANCE is read without a lock, then checked again
         * inside synchronized so only one instance is built; the context from the first call is
         * the one kept.
         */
        fun getInstance(context: Context) =
            INSTANCE ?: synchronized(this) {
                INSTANCE ?: InboxMessageManager(context).also {
                    INSTANCE = it
                }
            }
    }

    fun init(forceSync: Boolean) {
        // Off the main thread the call only logs, so no timer is scheduled.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            checkSync(forceSync)
        } else {
            DebugLog.e("InboxMessageManager Exception init() ")
        }
    }

    private fun checkSync(forceSync: Boolean) {
        // Returns early when there is no network, or when a timer was already started and the call
        // is not forced.
        if (!NetworkUtils.isNetworkAvailable() || (!forceSync && _initialized)) {
            return
        }
        _initialized = true

        _syncMessagesTimer = Timer()
        // The first run is immediate (delay 0) and then repeats every MESSAGE_SYNC_PERIOD; the
        // Timer thread only posts startSync to the main executor.
        _syncMessagesTimer?.schedule(object : TimerTask() {
            override fun run() {
                _defaultExecutor.mainTaskExecutor().execute {
                    startSync()
                }
            }
        }, 0, MESSAGE_SYNC_PERIOD)
    }

    fun checkAndStartSyncData() {
        // Example: last sync at 5,000,000 ms and now 6,000,000 ms gives 1,000,000, which is below
        // 1,800,000, so nothing restarts.
        if (!checkSyncTimeAvailable()) return

        resetTimerSyncMessages(true)
    }

    fun startSync() {
        if (!NetworkUtils.isNetworkAvailable()) return
        handleSyncAndCheckStatusNotification()
        // The time is recorded as soon as the fetch is handed off, before it finishes.
        setSyncLastTime()
    }

    private fun cancelTimerSyncMessages() {
        _syncMessagesTimer?.let {
            it.cancel()
            it.purge()
            _syncMessagesTimer = null
            // Clearing _initialized lets the next unforced init schedule a timer again.
            _initialized = false
        }
    }

    fun resetTimerSyncMessages(forceSync: Boolean) {
        cancelTimerSyncMessages()
        init(forceSync)
    }

    private fun checkSyncTimeAvailable(): Boolean {
        val currentTime = SystemClock.elapsedRealtime()
        return currentTime - _syncLastTime >= MESSAGE_SYNC_PERIOD
    }

    private fun setSyncLastTime() {
        _syncLastTime = SystemClock.elapsedRealtime()
    }

    private fun handleSyncAndCheckStatusNotification() {
        _defaultExecutor.newSingleThreadExecutor().execute {
            // The result is written to the database only when it is non-null; an error from the
            // fetch is ignored.
            _notificationManager.getListNotification(
                1,
                Int.MAX_VALUE
            ) { result, error ->
                result?.let {
                    _notificationManager.updateNotificationDB(it) { }
                }
            }
        }
    }
}
