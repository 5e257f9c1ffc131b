/*
 * A sticky started service with no binding; when the app's task is removed it schedules the
 * one-month notification alert through NotificationManager.
 */
package com.fenrovex.cebm.miniprint.android.us.notification

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog

class NotificationService : Service() {
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        return START_STICKY
    }

    /**
     * This runs on every task removal, so the alert call is repeated each time.
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        DebugLog.e("register AlertManager")
        val notificationManager = NotificationManager(this)
        notificationManager.setNotificationAlertOneMonth()
    }
}
