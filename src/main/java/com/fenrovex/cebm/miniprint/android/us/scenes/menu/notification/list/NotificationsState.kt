/*
 * Screen state for the notifications list: a loading flag and the items, defaulting to not loading
 * and empty.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.notification.list

import com.fenrovex.cebm.miniprint.android.us.scenes.menu.model.NotificationViewData

data class NotificationsState(
    val loading: Boolean = false,
    val notifications: ArrayList<NotificationViewData> = arrayListOf()
)
