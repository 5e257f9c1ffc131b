/*
 * Sealed marker for notifications-list events; implementations must share this package and module.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.notification.list

sealed interface NotificationsEvent
