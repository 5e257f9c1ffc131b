/*
 * Forwards each in-app message button click to the optional clickMessage callback, passing the
 * action's URL or an empty string when it has none; an exception from the callback is logged and
 * dropped.
 */
package com.fenrovex.cebm.miniprint.android.us.notification

import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog
import com.google.firebase.inappmessaging.FirebaseInAppMessagingClickListener
import com.google.firebase.inappmessaging.model.Action
import com.google.firebase.inappmessaging.model.InAppMessage

class CFirebaseInAppMessagingClickAction : FirebaseInAppMessagingClickListener {

    var clickMessage: ((String) -> Unit)? = null

    override fun messageClicked(inAppMessage: InAppMessage, action: Action) {
        try {
            clickMessage?.invoke(action.actionUrl ?: "")
        } catch (ex: Exception) {
            DebugLog.e("Exception: $ex")
        }
    }
}
