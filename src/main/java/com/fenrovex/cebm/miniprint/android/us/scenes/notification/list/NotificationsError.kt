package com.fenrovex.cebm.miniprint.android.us.scenes.notification.list

/**
 * A failed notification request, with its error as text.
 */
data class NotificationsError(val error: String) : NotificationsEvent
