/*
 * Handles the broadcast sent when a user taps a Leanplum push, then sends them to the right place.
 * It first passes the intent extras to LeanplumTrackingManager.trackOpen and logs an Amplitude
 * event built from the "title" and "lp_message" extras. If the "_lpx" payload yields a non-empty
 * URL that is not the What's New link, a chooser opens that URL and handling stops there.
 * Otherwise PhotoPrinterActivity starts with the push extras and the action "LP_NOTIFICATION".
 * Leanplum's post-handling then runs, unless the URL was the What's New link.
 */
package com.fenrovex.cebm.miniprint.android.us.notification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log

import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterActivity
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.utils.getStringWithCheck
import com.fenrovex.cebm.miniprint.android.us.utils.JSONUtils
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.amplitude.AmplitudeTrackingManager
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.amplitude.EventNameAmplitude
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.amplitude.EventParamAmplitude
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.leanplum.LeanplumTrackingManager
import com.leanplum.LeanplumPushService

import org.json.JSONObject

class LeanPlumMessageReceiver : BroadcastReceiver() {
    /**
     * Read once when the receiver is built, and passed to Amplitude initialisation on each click.
     */
    private val applicationContext = PhotoPrinterApplication.getInstance()
    private val amplitudeTrackingManager by lazy {
        AmplitudeTrackingManager.getInstance()
    }

    /**
     * Calls init before every trackOpen; when the intent has no extras, nothing is passed to
     * trackOpen.
     */
    private fun trackingClickedPushNotificationLeanplum(intent: Intent) {
        LeanplumTrackingManager.init()
        intent.extras?.let {
            LeanplumTrackingManager.trackOpen(it)
        }
    }

    private fun trackingClickedPushNotificationAmplitude(title: String?, message: String?) {
        Log.d("Amplitude", "User clicked Leanplum push notification: $title, $message")

        // Amplitude Tracking for Leanplum push messages
        amplitudeTrackingManager.run {
            initialAmplitudeTracking(applicationContext)
            val params = mutableListOf<Pair<String, String?>>().apply {
                // A missing title or message becomes an empty string, so the event always carries
                // both parameters.
                add(Pair(EventParamAmplitude.TITLE.value, title ?: ""))
                add(Pair(EventParamAmplitude.MESSAGE.value, message ?: ""))
            }
            logInteraction(
                eventNameAmplitude = EventNameAmplitude.CLICKED_PUSH_NOTIFICATION2,
                eventParameters = JSONUtils.getJSON(params)
            )
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        trackingClickedPushNotificationLeanplum(intent)
        trackingClickedPushNotificationAmplitude(
            title = intent.getStringExtra("title"),
            message = intent.getStringExtra("lp_message")
        )

        // check the url of deeplink
        var url = ""
        // Without "_lpx", url stays empty, so the app launch path runs and post-handling is not
        // skipped. A malformed JSON string makes JSONObject throw, which ends onReceive before
        // anything is launched.
        intent.extras?.getString("_lpx")?.let {
            // "_lpx" holds a JSON object whose "URL" field is the deep link
            url = JSONObject(it).getStringWithCheck("URL")
            if (url.isNotEmpty() && !url.contains("miniprint://in-app/whats-new")) {
                val openUrlIntent = Intent.createChooser(Intent(Intent.ACTION_VIEW, Uri.parse(url)), "")
                // Starting an activity from a receiver's context needs a new task, since there is
                // no calling activity to attach it to.
                openUrlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(openUrlIntent)
                // Returning here skips both the app launch and postHandlePushNotification.
                return
            }
        }

        // Launches the app when the Leanplum push notification is clicked
        val launchIntent = Intent(context, PhotoPrinterActivity::class.java)
        launchIntent.apply {
            intent.extras?.let {
                putExtras(it)
            }
            action = "LP_NOTIFICATION"
            // Together with SINGLE_TOP, an existing PhotoPrinterActivity is brought to the front
            // and gets the intent through onNewIntent instead of being recreated.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        }
        context.startActivity(launchIntent)

        // Lets Leanplum finish handling the push notification, except for What's New deep links
        if (!url.contains("miniprint://in-app/whats-new")) {
            LeanplumPushService.postHandlePushNotification(context, intent)
        }
    }
}
