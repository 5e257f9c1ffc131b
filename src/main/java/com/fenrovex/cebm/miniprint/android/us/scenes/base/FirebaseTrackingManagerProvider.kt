/*
 * Wraps FirebaseTrackingManager.getInstance() as a no-argument function object so callers can
 * receive a provider.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.base

import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.FirebaseTrackingManager

object FirebaseTrackingManagerProvider : () -> FirebaseTrackingManager {
    override fun invoke(): FirebaseTrackingManager =
        FirebaseTrackingManager.getInstance()
}
