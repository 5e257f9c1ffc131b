package com.fenrovex.cebm.miniprint.android.us.scenes.notification.list

/**
 * Sealed marker for notifications list events; implementors must share this module and package.
 */
sealed interface NotificationsEvent
