package com.fenrovex.cebm.miniprint.android.us.printer

import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.FirebaseTrackingManager

/**
 * Factory type for fetching the [FirebaseTrackingManager] singleton.
 *
 * The default implementation simply calls `FirebaseTrackingManager.instance`.
 */
typealias FirebaseTrackingManagerProvider = () -> FirebaseTrackingManager

/**
 * Reads FirebaseTrackingManager.instance on each invocation, not once when this value is created.
 */
val defaultFirebaseTrackingManagerProvider: FirebaseTrackingManagerProvider = { FirebaseTrackingManager.getInstance() }
