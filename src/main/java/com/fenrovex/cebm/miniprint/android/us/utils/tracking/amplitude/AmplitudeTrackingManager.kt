/*
 * Wraps the shared Amplitude client in a process-wide singleton that sets it up once and sends
 * events only in the US/Canada region. initialAmplitudeTracking sets the API key and device ID,
 * then asks Firebase Messaging for the push token and passes it to logFCMToken, which stores it as
 * a user property. The four log methods each check TrackingHelper.isAvailableAmplitudeTracking and
 * then forward the enum's value with its JSON parameters. Every instance method except
 * getAmplitudeAnalytic is synchronized on the instance, which guards the initialized flag.
 */
package com.fenrovex.cebm.miniprint.android.us.utils.tracking.amplitude

import android.content.Context
import com.amplitude.api.Amplitude
import com.amplitude.api.AmplitudeClient
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.DeviceIDManager
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.EventTracking
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.TrackingHelper
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.messaging.FirebaseMessaging
import org.json.JSONException
import org.json.JSONObject

class AmplitudeTrackingManager {

    /**
     * Stops repeated setup; logFCMToken also drops tokens while this is false.
     */
    private var initialized = false

    private val amplitudeAnalytics by lazy { Amplitude.getInstance() }

    @Synchronized
    fun initialAmplitudeTracking(context: Context){
        if (initialized) {
            return
        }
        initialized = true
        amplitudeAnalytics
            .initialize(context, "YOUR_AMPLITUDE_API_KEY")
            .setDeviceId(DeviceIDManager.deviceID)

        // The token arrives asynchronously; a failed task or a null result is dropped, and nothing
        // retries.
        FirebaseMessaging.getInstance().token.addOnCompleteListener(
            OnCompleteListener { task ->
                if (!task.isSuccessful) {
                    return@OnCompleteListener
                }
                task.result?.let { logFCMToken(it) }
            })
    }

    /**
     * The region is checked again on every call, so events outside US/Canada are silently dropped.
     */
    @Synchronized
    fun logScreen(screenName: EventNameAmplitude, eventParameters:  JSONObject = JSONObject()){
        if(!TrackingHelper.isAvailableAmplitudeTracking()) return
        amplitudeAnalytics.logEvent(screenName.value, eventParameters)
    }

    @Synchronized
    fun logTaskCompletion(eventNameAmplitude: EventNameAmplitude, eventParameters: JSONObject = JSONObject()) {
        if(!TrackingHelper.isAvailableAmplitudeTracking()) return
        amplitudeAnalytics.logEvent(eventNameAmplitude.value, eventParameters)
    }

    @Synchronized
    fun logInteraction(eventNameAmplitude: EventNameAmplitude, eventParameters: JSONObject = JSONObject()) {
        if(!TrackingHelper.isAvailableAmplitudeTracking()) return
        amplitudeAnalytics.logEvent(eventNameAmplitude.value, eventParameters)
    }

    @Synchronized
    fun logAppEvent(eventNameAmplitude: EventNameAmplitude, eventParameters: JSONObject = JSONObject()){
        if(!TrackingHelper.isAvailableAmplitudeTracking()) return
        amplitudeAnalytics.logEvent(eventNameAmplitude.value, eventParameters)
    }

    @Synchronized
    fun logFCMToken(fcmToken: String){
        if (!initialized) {
            return
        }
        val properties = JSONObject()
        try {
            properties.put(EventTracking.FCM_REGISTRATION_TOKEN.value, fcmToken)
        } catch (e: JSONException) {
            DebugLog.e("Exception User Tracking: $e")
        }
        amplitudeAnalytics.setUserProperties(properties)
    }

    fun getAmplitudeAnalytic() : AmplitudeClient {
        return amplitudeAnalytics
    }

    companion object {
        @Volatile private var sharedInstance: AmplitudeTrackingManager? = null

        fun getInstance(): AmplitudeTrackingManager {
            // The volatile field lets later calls skip the lock, and the second null check inside
            // the lock stops two threads from each creating an instance.
            return sharedInstance ?: synchronized(this) {
                sharedInstance ?: AmplitudeTrackingManager().also { sharedInstance = it }
            }
        }
    }

}
