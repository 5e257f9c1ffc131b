/*
 * Adds or removes one topic as a push-service tag for the application context, using one shared
 * instance that is created lazily.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.cloud

import android.content.Context

import com.baidu.android.pushservice.PushManager
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog

import java.util.ArrayList

class PushNotificationProvider {

    fun unsubscribeFromTopic(topic: String?) {
        DebugLog.d("Topic: $topic")
        // A null topic is only logged, and no tag call is made.
        if (topic != null) {
            val tags = ArrayList<String>()
            tags.add(topic)
            PushManager.delTags(PhotoPrinterApplication.getInstance(), tags)
        }
    }

    fun subscribeToTopic(topic: String?) {
        DebugLog.d("Topic: $topic")
        // Same as unsubscribe, except the single-item list is passed to setTags.
        if (topic != null) {
            val tags = ArrayList<String>()
            tags.add(topic)
            PushManager.setTags(PhotoPrinterApplication.getInstance(), tags)
        }
    }

    companion object {
        private var sPushNotificationProvider: PushNotificationProvider? = null
        const val API_KEY = "YOUR_BAIDU_PUSH_API_KEY"
        /**
         * Built on the first read of instance, and the same object is returned on every later
         * read.
         */
        val instance: PushNotificationProvider
            get() {
                if (sPushNotificationProvider == null) {
                    sPushNotificationProvider = PushNotificationProvider()
                }
                return sPushNotificationProvider!!
            }
    }


}
