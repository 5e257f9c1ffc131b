/*
 * Turns incoming Firebase Cloud Messaging pushes into local notifications through
 * NotificationManager, sets the launcher badge and sends refreshed tokens to the tracking manager.
 * handleIntent sees the raw intent first and copies the gcm title and body extras to plain keys
 * before handing it to the base class. onMessageReceived uses the message's notification payload
 * when there is one and otherwise its data map. Both paths pass the same six strings in the same
 * order, with missing values replaced by empty strings.
 */
package com.fenrovex.cebm.miniprint.android.us.notification

import android.content.Intent
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.utils.BadgeNumberUtils
import com.fenrovex.cebm.miniprint.android.us.utils.CanonLocationHelper
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.FirebaseTrackingManager
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class CFirebaseMessagingService : FirebaseMessagingService() {

    companion object {
        /**
         * notification format
         */
        const val REGION_NOTIFICATION = "region"
        const val TITLE_NOTIFICATION = "title"
        const val MESSAGE_NOTIFICATION = "body"
        const val URL_NOTIFICATION = "url"
        const val URL_SMALL_IMAGE_NOTIFICATION = "thumbnail_medium_url"
        const val URL_LARGE_IMAGE_NOTIFICATION = "thumbnail_large_url"
        const val LEAN_PLUM_VERSION = "lp_version"

        /**
         * Notification Name
         */
        const val NOTIFICATION_NAME = "Noti_name"


        /**
         * Lean Plum Notification
         */
        const val URL_LEAN_PLUM_NOTIFICATION = "URL"

        const val DEEPLINK = "Deeplink"

        /**
         * Lean Plum Option Link
         */
        const val OPTION_LINK_LEAN_PLUM_NOTIFICATION = "_lpx"

        /**
         * Firebase Notification
         */
        const val NOTIFICATION_MESSAGE = "gcm.notification.body"
        const val NOTIFICATION_TITLE = "gcm.notification.title"
    }

    /**
     * Created lazily from the application context on the first message, then reused by later
     * messages of this service instance.
     */
    private var notificationManager: NotificationManager? = null

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        FirebaseTrackingManager.getInstance().logFCMToken(token)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        if (notificationManager == null) {
            notificationManager = NotificationManager(applicationContext)
        }

        // A notification payload wins: its single image URL fills both the small and large image
        // slots, while URL and name still come from the data map. The return keeps the data branch
        // below from posting a second notification.
        remoteMessage.notification?.let {
            notificationManager?.handleDataMessage(
                remoteMessage.notification?.title ?: "",
                remoteMessage.notification?.body ?: "",
                remoteMessage.notification?.imageUrl?.toString() ?: "",
                remoteMessage.notification?.imageUrl?.toString() ?: "",
                remoteMessage.data[URL_NOTIFICATION] ?: "",
                remoteMessage.data[NOTIFICATION_NAME] ?: ""
            )
            // Set badge number
            BadgeNumberUtils(this@CFirebaseMessagingService).setBadgeNumber(1)
            return
        }

        // Data-only messages read all six values from their own data keys; an empty data map posts
        // nothing and leaves the badge alone.
        if (remoteMessage.data.isNotEmpty()) {
            notificationManager?.handleDataMessage(
                remoteMessage.data[TITLE_NOTIFICATION] ?: "",
                remoteMessage.data[MESSAGE_NOTIFICATION] ?: "",
                remoteMessage.data[URL_SMALL_IMAGE_NOTIFICATION] ?: "",
                remoteMessage.data[URL_LARGE_IMAGE_NOTIFICATION] ?: "",
                remoteMessage.data[URL_NOTIFICATION] ?: "",
                remoteMessage.data[NOTIFICATION_NAME] ?: ""
            )
            // Set badge number
            BadgeNumberUtils(this@CFirebaseMessagingService).setBadgeNumber(1)
        }
    }

    private fun getCurrentRegion(): String {
        val canonLocationHelper =
            CanonLocationHelper.getInstances(PhotoPrinterApplication.getInstance())
        canonLocationHelper.ensureLoadedMetaData()
        return canonLocationHelper.region.code
    }

    /**
     * The gcm title and body are copied to the "title" and "body" extras only when the gcm body
     * extra is present, with the title defaulting to empty. The intent, null included, is always
     * passed to the base handler.
     */
    override fun handleIntent(intent: Intent?) {
        if (intent?.extras != null) {
            intent.getStringExtra(NOTIFICATION_MESSAGE)?.let {
                intent.putExtra(TITLE_NOTIFICATION, intent.getStringExtra(NOTIFICATION_TITLE) ?: "")
                intent.putExtra(MESSAGE_NOTIFICATION, intent.getStringExtra(NOTIFICATION_MESSAGE) ?: "")
            }
        }

        super.handleIntent(intent)
    }
}
