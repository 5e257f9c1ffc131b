/*
 * Posts one localized reminder notification when the receiver gets a broadcast with its fixed
 * action string. Tapping the notification opens PhotoPrinterActivity. The title and message text
 * come from CanonLocationHelper, which is obtained from the application instance when the receiver
 * is constructed. The channel id passed to the builder on Android O and later is replaced by
 * setChannelId with "NOTIFICATION_CHANGE_ID". That channel is created just before notify, so
 * posting never depends on an earlier registration.
 */
package com.fenrovex.cebm.miniprint.android.us.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.os.Build
import androidx.core.app.NotificationCompat
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterActivity
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.utils.CanonLocationHelper
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog

class NotificationBroadcastReceiver : BroadcastReceiver() {

    /**
     * This is the application context, taken at construction; inside onReceive the parameter of
     * the same name shadows it.
     */
    private val context = PhotoPrinterApplication.getInstance()

    private val locationHelper : CanonLocationHelper = CanonLocationHelper.getInstances(context)


    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent or any other action string makes the receiver do nothing.
        if (intent?.action == "com.fenrovex.cebm.miniprint.android.us.BroadcastReceiver") {
            DebugLog.e("run in here")
            // If the broadcast context is null, no notification is posted.
            context?.let { showNotificationAlertOneMonth(it) }
        }
    }

    private fun showNotificationAlertOneMonth(context: Context) {
        val builder: NotificationCompat.Builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationCompat.Builder(context, ANDROID_ID)
        } else {
            NotificationCompat.Builder(context)
        }

        val title_notify = getTranslatedString(R.string.generalNotificationLongTimeComeBackTitle)
        val text_notify = getTranslatedString(R.string.generalNotificationLongTimeComeBackMessage)
        builder.setContentTitle(title_notify)
            .setContentText(text_notify)
            .setAutoCancel(true)
            .setChannelId("NOTIFICATION_CHANGE_ID")
            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            .setSmallIcon(R.mipmap.ic_launcher)
            .setLargeIcon(
                BitmapFactory.decodeResource(
                    context.resources, R.mipmap.ic_launcher
                )
            )
        // FLAG_CANCEL_CURRENT drops any earlier PendingIntent with the same request code and
        // intent before creating a new one. From Android S on, a mutability flag is mandatory, so
        // FLAG_MUTABLE is added there.
        builder.setContentIntent(
            PendingIntent.getActivity(
                context, NOTIFICATION_ID, Intent(
                    context, PhotoPrinterActivity::class.java
                ),
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_CANCEL_CURRENT else PendingIntent.FLAG_CANCEL_CURRENT
            )
        )
        val notif: Notification = builder.build()
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as android.app.NotificationManager
        // On O and later a notification only shows on a registered channel. Registering an
        // existing id again updates its name and description.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notifChannel = NotificationChannel(
                "NOTIFICATION_CHANGE_ID",
                title_notify,
                android.app.NotificationManager.IMPORTANCE_HIGH
            )
            notifChannel.description = text_notify
            notificationManager.createNotificationChannel(notifChannel)
        }
        // Every post uses the fixed id 10, so a new reminder replaces the one already shown.
        notificationManager.notify(NOTIFICATION_ID, notif)
    }

    /**
     * Resolves the text through the location helper rather than the broadcast context's resources.
     */
    private fun getTranslatedString(stringID: Int): String {
        return locationHelper.getLocalizedString(stringID)
    }

    companion object {
        private const val ANDROID_ID = "android"
        private const val NOTIFICATION_ID = 10
    }

}
