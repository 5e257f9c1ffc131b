/*
 * Sends screen views, actions and effect IDs to Firebase Analytics as content-screen or
 * content-event events, filling the four standard item parameters from the arguments. It also sets
 * region, instrumentation and notification user properties. Every logging method is synchronized
 * on the one instance and logs nothing when isFATracking is false. Callers reach the instance
 * through getInstance, which builds it from the application context on first use.
 * FirebaseTrackingManager reads firebaseAnalytic to log its own events through the same analytics
 * object.
 */
package com.fenrovex.cebm.miniprint.android.us.utils.tracking

import android.content.Context
import android.os.Bundle
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.dataholder.UserDataDefaults
import com.fenrovex.cebm.miniprint.android.us.utils.Instrumentation
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.FirebaseTrackingManager
import com.google.firebase.analytics.FirebaseAnalytics

class TrackingAnalyticManager private constructor(context: Context) {

    /**
     * Created on first use from the constructor's context, which this initializer holds until
     * then.
     */
    private val fireBaseAnalytics: FirebaseAnalytics by lazy {
        FirebaseAnalytics.getInstance(context)
    }

    private val amplitudeTrackingManager : FirebaseTrackingManager by lazy {
        FirebaseTrackingManager.getInstance()
    }



    /**
     * Exposes the same lazy object so FirebaseTrackingManager logs through it; the first read
     * creates it.
     */
    val firebaseAnalytic: FirebaseAnalytics
        get() {
            return fireBaseAnalytics
        }

    /**
     * Copies the screen value into all four item parameters, so for a value "Home", item_id,
     * item_name, content_type and item_category are all "Home".
     */
    @Synchronized
    fun logScreenTracking(screenName: EventTracking, isFATracking: Boolean = true) {
        if (isFATracking) {
            val bundle = Bundle()
            bundle.putString(ITEM_ID, screenName.value)
            bundle.putString(ITEM_NAME, screenName.value)
            bundle.putString(CONTENT_TYPE, screenName.value)
            bundle.putString(ITEM_CATEGORY, screenName.value)
            fireBaseAnalytics.logEvent(EventTracking.FIRE_BASE_CONTENT_SCREEN.value, bundle)
        }
    }

    /**
     * Item id and name come from the action, while content type and category come from the
     * category.
     */
    @Synchronized
    fun setEventTracking(action: Any, category: EventTracking, isFATracking: Boolean = true) {

        // For Analytic
        var strActions = "";
        // An EventTracking action uses its value; any other object uses toString(), so an Int 3
        // becomes "3".
        if (action is EventTracking) {
            strActions = action.value;
        } else {
            strActions = action.toString()
        }
        if (isFATracking) {
            val bundle = Bundle()
            bundle.putString(ITEM_ID, strActions)
            bundle.putString(ITEM_NAME, strActions)
            bundle.putString(CONTENT_TYPE, category.value)
            bundle.putString(ITEM_CATEGORY, category.value)
            fireBaseAnalytics.logEvent(EventTracking.FIRE_BASE_CONTENT_EVENT.value, bundle)
        }

    }

    /**
     * Same shape as logScreenTracking, but the effect id fills all four parameters under the
     * content-event name.
     */
    @Synchronized
    fun setEventEffectTracking(idEffect: String, isFATracking: Boolean = true) {

        if (isFATracking) {
            val bundle = Bundle()
            bundle.putString(ITEM_ID, idEffect)
            bundle.putString(ITEM_NAME, idEffect)
            bundle.putString(CONTENT_TYPE, idEffect)
            bundle.putString(ITEM_CATEGORY, idEffect)
            fireBaseAnalytics.logEvent(EventTracking.FIRE_BASE_CONTENT_EVENT.value, bundle)
        }
    }

    /**
     * The properties sent are the region code, "true" or "false" for instrumentation, and "Enable"
     * or "Disable" for notifications.
     */
    @Synchronized
    fun logRegionDefine(regionCode: String, isFATracking: Boolean = true) {
        val isInstrumentation: Boolean = Instrumentation.isEnabled()
        val isOnNotification: String = if (UserDataDefaults.getInstance().isNotificationOn()) ENABLE_NOTIFICATION else DISABLE_NOTIFICATION
        if (isFATracking) {
            fireBaseAnalytics.setUserProperty(EventTracking.FIRE_BASE_CONTENT_REGION.value, regionCode)
            fireBaseAnalytics.setUserProperty(EventTracking.FIRE_BASE_IS_INSTRUMENTATION.value, isInstrumentation.toString())
            fireBaseAnalytics.setUserProperty(EventTracking.FIRE_BASE_CONTENT_NOTIFICATION.value, isOnNotification);
        }
    }


    companion object {
        @Volatile private var INSTANCE: TrackingAnalyticManager? = null

        /**
         * Returns the existing instance without locking; only while none exists does it fall
         * through to build one from the application.
         */
        fun getInstance(): TrackingAnalyticManager {
            val instance = INSTANCE
            if (instance != null) {
                return instance
            }
            return getInstances(PhotoPrinterApplication.getInstance())
        }

        fun getInstances(context: Context): TrackingAnalyticManager {
            // The second read under the lock stops two threads that both saw null from creating
            // two instances; the creating call's context is kept and later contexts are ignored.
            return INSTANCE ?: synchronized(this) {
                val instance = INSTANCE
                if (instance != null) {
                    instance
                } else {
                    val newInstance = TrackingAnalyticManager(context)
                    INSTANCE = newInstance
                    newInstance
                }
            }
        }

        //====================================NAME CONFIG===========================================
        private const val ITEM_ID = "item_id"
        private const val ITEM_NAME = "item_name"
        private const val CONTENT_TYPE = "content_type"
        private const val ITEM_CATEGORY = "item_category"
        /**
         * User-property values for the notification setting chosen in logRegionDefine.
         */
        private const val ENABLE_NOTIFICATION = "Enable"
        private const val DISABLE_NOTIFICATION = "Disable"
        //==================================END NAME CONFIG=========================================
    }
}
