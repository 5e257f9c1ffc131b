/*
 * Subclasses FirebaseMessagingService without overriding anything, so only the inherited behaviour
 * applies.
 */
package com.fenrovex.cebm.miniprint.android.us.notification

import com.google.firebase.messaging.FirebaseMessagingService

class CFirebaseInstanceIDService : FirebaseMessagingService() {
}
