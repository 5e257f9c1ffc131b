/*
 * Sets up the Leanplum SDK once per process and records opens of its push messages. init sets the
 * application context, lifecycle callbacks, production keys and device ID, installs a customizer
 * for in-app message dialogs, starts the SDK, and then installs a push notification customizer.
 * trackOpen reads message fields from a push Bundle and sends them as a "Push Opened" event. It
 * gets the message ID through getMessageId, which also writes the found ID back into the same
 * Bundle. The initialized flag, read and written only inside the synchronized init, turns every
 * call after the first into a no-op.
 */
package com.fenrovex.cebm.miniprint.android.us.utils.tracking.leanplum

import android.app.Dialog
import android.app.Notification
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.core.app.NotificationCompat
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.notification.LeanPlumMessageReceiver
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.DeviceIDManager
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.TrackingHelper
import com.leanplum.Leanplum
import com.leanplum.LeanplumActivityHelper
import com.leanplum.LeanplumPushNotificationCustomizer
import com.leanplum.LeanplumPushService
import com.leanplum.messagetemplates.DialogCustomizer
import com.leanplum.messagetemplates.MessageTemplates
import java.util.HashMap

object LeanplumTrackingManager {
    /**
     * Set at the start of init, ahead of any SDK call, and never reset.
     */
    private var initialized = false

    /**
     * Synchronized on the object, so two threads calling init at once can't both pass the flag
     * check.
     */
    @Synchronized
    fun init() {
        if (initialized) {
            return
        }
        initialized = true
        val application = PhotoPrinterApplication.getInstance()
        Leanplum.setApplicationContext(application)
        LeanplumActivityHelper.enableLifecycleCallbacks(application)
        val key = TrackingHelper.getKeyForLeanplum()
        // The pair's first and second are passed as the app ID and the production access key, in
        // that order.
        Leanplum.setAppIdForProductionMode(key.first, key.second)
        Leanplum.setDeviceId(DeviceIDManager.deviceID)
        // Set ahead of Leanplum.start; all five dialog kinds route to the same private customize
        // call.
        MessageTemplates.setCustomizer(object : DialogCustomizer {
            override fun customizeCenterPopup(messageBox: Dialog?, content: View?) {
                customize(messageBox)
            }

            override fun customizeInterstitial(messageBox: Dialog?, content: View?) {
                customize(messageBox)
            }

            override fun customizeWebInterstitial(messageBox: Dialog?, content: View?) {
                customize(messageBox)
            }

            override fun customizeRichInterstitial(messageBox: Dialog?, content: View?) {
                customize(messageBox)
            }

            override fun customizeBanner(messageBox: Dialog?, content: View?) {
                customize(messageBox)
            }

            // Lays the message dialog out behind the status bar.
            private fun customize(messageBox: Dialog?) {
                // A null dialog, or a dialog without a window, is left unchanged.
                val window = messageBox?.window ?: return
                val decorView = window.decorView
                // The two layout flags are OR-ed into the existing flags, and only on API 21 and
                // later.
                if (Build.VERSION.SDK_INT >= 21) {
                    decorView.systemUiVisibility =
                        decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                }
            }
        })
        Leanplum.start(application)
        // Installed after start; it sets the launcher icon on compat notifications and stores the
        // receiver class name in the data Bundle under LP_NOTIFICATION.
        LeanplumPushService.setCustomizer(object : LeanplumPushNotificationCustomizer {
            override fun customize(builder: NotificationCompat.Builder, data: Bundle) {
                builder.setSmallIcon(R.mipmap.ic_launcher)
                data.putString(
                    "LP_NOTIFICATION",
                    LeanPlumMessageReceiver::class.java.name
                )
            }

            // On the platform Notification.Builder path the notification is left as built.
            override fun customize(
                builder: Notification.Builder,
                data: Bundle,
                style: Notification.Style?
            ) {
            }
        })
    }

    /**
     * messageID is always put, even when it is null, while the other three keys are added only
     * when the Bundle holds a non-empty string. Example: a Bundle with _lpu "42" and lp_sent_time
     * "" yields messageID "42" and no sentTime.
     */
    fun trackOpen(message: Bundle) {
        val dic = HashMap<String, String?>()
        dic["messageID"] = getMessageId(message)
        message.getString("lp_occurrence_id").run {
            if (!this.isNullOrEmpty()) {
                dic["occurrenceId"] = this
            }
        }
        message.getString("lp_sent_time").run {
            if (!this.isNullOrEmpty()) {
                dic["sentTime"] = this
            }
        }
        message.getString("_channel_internal").run {
            if (!this.isNullOrEmpty()) {
                dic["channel"] = this
            }
        }
        Leanplum.track("Push Opened", dic)
    }

    /**
     * Takes the first non-null value of _lpm, _lpu, _lpn and _lpv, in that order; an empty string
     * counts as found and stops the search.
     */
    private fun getMessageId(data: Bundle): String? {
        var messageId = data.getString("_lpm")
        if (messageId == null) {
            messageId = data.getString("_lpu")
            if (messageId == null) {
                messageId = data.getString("_lpn")
                if (messageId == null) {
                    messageId = data.getString("_lpv")
                }
            }
        }

        // Side effect on the caller's Bundle: lp_messageId is added. If no key matched, the Bundle
        // is left as is and null is returned.
        if (messageId != null) {
            data.putString("lp_messageId", messageId)
        }

        return messageId
    }
}
