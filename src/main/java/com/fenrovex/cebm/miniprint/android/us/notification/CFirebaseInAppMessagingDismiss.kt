/*
 * Implements the in-app message dismiss listener with an empty handler, so dismissals are accepted
 * and ignored.
 */
package com.fenrovex.cebm.miniprint.android.us.notification

import com.google.firebase.inappmessaging.FirebaseInAppMessagingDismissListener
import com.google.firebase.inappmessaging.model.InAppMessage

class CFirebaseInAppMessagingDismiss : FirebaseInAppMessagingDismissListener {

    override fun messageDismissed(inAppMessage: InAppMessage) {
    }

}
