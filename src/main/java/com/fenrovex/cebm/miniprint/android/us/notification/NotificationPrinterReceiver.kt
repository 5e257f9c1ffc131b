/*
 * Posts a local "charge your printer" notification when a broadcast with PRINTER_ACTION_INTENT
 * arrives. onReceive filters on the action and reads the printer address. showNotificationVoltage
 * then checks the database for that printer, builds localized title and message text, and posts a
 * high-importance notification that opens PhotoPrinterActivity. On Android O and later the channel
 * is created before notify is called.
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
import androidx.core.content.ContextCompat
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterActivity
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.dataholder.DatabaseManager
import com.fenrovex.cebm.miniprint.android.us.utils.CanonLocationHelper
import com.fenrovex.cebm.miniprint.android.us.utils.DateUtils

class NotificationPrinterReceiver : BroadcastReceiver() {

    companion object {
        const val PRINTER_ACTION_INTENT =
            "com.fenrovex.cebm.miniprint.android.us.NotificationPrinterReceiver"
        const val PRINTER_II_EXTRA_INTENT_KEY = "Printer_2_Extra_Intent_Key"
    }

    /**
     * Both fields are built when the receiver is constructed, from the application instance rather
     * than the Context given to onReceive; text is localized through this helper, not the
     * context's resources.
     */
    private val context = PhotoPrinterApplication.getInstance()
    private val locationHelper = CanonLocationHelper.getInstances(context)

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == PRINTER_ACTION_INTENT) {
            // A missing bundle or extra yields an empty address that is still passed on.
            val macAddressPrinterII: String = intent.extras?.getString(PRINTER_II_EXTRA_INTENT_KEY) ?: ""
            showNotificationVoltage(context, macAddressPrinterII)
        }
    }

    private fun showNotificationVoltage(context: Context, macAddressPrinterII: String) {

        // Get printer II
        val databaseManager = DatabaseManager.getInstance()
        // Unknown addresses stop here without posting anything.
        if (databaseManager.getPrinter(macAddressPrinterII) == null) return
        val namePrinterII =
            databaseManager.getNamePrinterIINotification(macAddressPrinterII)
        val title = getTranslatedString(R.string.generalNotificationChargePrinterTitle)
        val message = String.format(
            getTranslatedString(R.string.generalNotificationChargePrinterMessage),
            namePrinterII
        )
        // The current time serves as both the notification id and the PendingIntent request code,
        // so notifications posted at different times do not replace each other.
        val notificationId = DateUtils.getCurrentTime().toInt()
        val pendingIntent: PendingIntent = PendingIntent.getActivity(
            context, notificationId, Intent(context, PhotoPrinterActivity::class.java),
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_CANCEL_CURRENT else PendingIntent.FLAG_CANCEL_CURRENT
        )
        // On O and later the builder starts with channel "android", but setChannelId below
        // replaces it with "NOTIFICATION_CHANGE_ID", the channel created further down.
        val notificationBuilder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationCompat.Builder(context, "android")
        } else {
            NotificationCompat.Builder(context)
        }
        val largeIcon = BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher)
        val notification: Notification =
            notificationBuilder.setContentTitle(title).setContentText(message)
                .setContentIntent(pendingIntent).setAutoCancel(true)
                .setChannelId("NOTIFICATION_CHANGE_ID")
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setSmallIcon(R.mipmap.ic_launcher).setLargeIcon(largeIcon).build()
        notification.color = ContextCompat.getColor(context, R.color.template_gray)
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as android.app.NotificationManager
        // Calling createNotificationChannel again with an existing id keeps that channel but
        // updates its name and description to the current localized strings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel = NotificationChannel(
                "NOTIFICATION_CHANGE_ID", title, android.app.NotificationManager.IMPORTANCE_HIGH
            )
            notificationChannel.description = message
            notificationManager.createNotificationChannel(notificationChannel)
        }
        notificationManager.notify(notificationId, notification)
    }

    private fun getTranslatedString(stringID: Int): String {
        return locationHelper.getLocalizedString(stringID)
    }

}
