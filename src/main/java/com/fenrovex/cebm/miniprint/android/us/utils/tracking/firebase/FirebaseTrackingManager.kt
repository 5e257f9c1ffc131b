package com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase

import android.content.Context
import android.os.Bundle
import com.fenrovex.cebm.miniprint.android.us.utils.SharedPreferenceCommon
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.TrackingAnalyticManager
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.messaging.FirebaseMessaging

class FirebaseTrackingManager {

    private var initialized = false

    companion object {
        @Volatile
        private var INSTANCE: FirebaseTrackingManager? = null

        fun getInstance(): FirebaseTrackingManager {
            return INSTANCE ?: synchronized(this) {
                val instance = INSTANCE
                if (instance != null) {
                    instance
                } else {
                    val newInstance = FirebaseTrackingManager()
                    INSTANCE = newInstance
                    newInstance
                }
            }
        }

    }

    @Synchronized
    fun initialFirebaseTracking(context: Context) {
        // Only the first call starts a token fetch. Later calls return even if that fetch failed,
        // so it is not retried in this instance.
        if (initialized) {
            return
        }
        // Set before the listener is registered so that logFCMToken accepts the token when the
        // callback arrives.
        initialized = true
        FirebaseMessaging.getInstance().token.addOnCompleteListener(
            OnCompleteListener { task ->
                if (!task.isSuccessful) {
                    // A failed fetch leaves the stored token unchanged.
                    return@OnCompleteListener
                }

                // Get new FCM registration token
                val token = task.result!!
                // Runs later from the task callback and takes this object's lock in logFCMToken.
                logFCMToken(token)
            })
    }

    /**
     * Log screen view event
     * @param screenName name of screen
     * @param params name of Event Parameter Firebase , value
     */
    @Synchronized
    fun logScreen(screenName: EventNameFirebase, params: List<Pair<String, Any?>> = ArrayList()) {
        // Every value is passed through toString(), so numbers and booleans are reported as
        // strings; an empty list logs the event with no parameters.
        val bundle = Bundle()
        for (param in params) {
            bundle.putString(param.first, param.second.toString())
        }
        // Goes through the TrackingAnalyticManager singleton, which is created from the
        // application if it does not exist yet.
        TrackingAnalyticManager.getInstance().firebaseAnalytic.logEvent(screenName.value, bundle)
    }

    /**
     * logTaskCompletion
     * @param eventNameFirebase name of Event Name Firebase
     * @param params name of Event Parameter Firebase , value
     */
    @Synchronized
    fun logTaskCompletion(eventNameFirebase: EventNameFirebase, params: List<Pair<String, Any?>> = ArrayList()) {
        val bundle = Bundle()
        for (param in params) {
            bundle.putString(param.first, param.second.toString())
        }
        TrackingAnalyticManager.getInstance().firebaseAnalytic.logEvent(eventNameFirebase.value, bundle)
    }

    /**
     * Log interaction event
     * @param eventNameFirebase name of Event Name Firebase
     * @param params name of Event Parameter Firebase , value
     */
    @Synchronized
    fun logInteraction(eventNameFirebase: EventNameFirebase, params: List<Pair<String, Any?>> = ArrayList()) {
        val bundle = Bundle()
        for (param in params) {
            bundle.putString(param.first, param.second.toString())
        }
        TrackingAnalyticManager.getInstance().firebaseAnalytic.logEvent(eventNameFirebase.value, bundle)
    }

    /**
     * logAppEvent
     * @param eventNameFirebase name of Event Name Firebase
     * @param params name of Event Parameter Firebase , value
     */
    @Synchronized
    fun logAppEvent(eventNameFirebase: EventNameFirebase, params: List<Pair<String, Any?>> = ArrayList()) {
        val bundle = Bundle()
        for (param in params) {
            bundle.putString(param.first, param.second.toString())
        }
        TrackingAnalyticManager.getInstance().firebaseAnalytic.logEvent(eventNameFirebase.value, bundle)
    }

    /**
     * Stores the FCM token once tracking has been initialized
     * @param fcmToken FCM registration token
     */
    @Synchronized
    fun logFCMToken(fcmToken: String) {
        // Tokens that arrive before initialization are dropped, not stored.
        if (!initialized) return

        SharedPreferenceCommon.setFcmToken(fcmToken)
    }
}
