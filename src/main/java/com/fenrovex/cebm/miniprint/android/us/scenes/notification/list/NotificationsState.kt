package com.fenrovex.cebm.miniprint.android.us.scenes.notification.list

import com.fenrovex.cebm.miniprint.android.us.scenes.menu.model.NotificationViewData
import java.util.ArrayList

/**
 * Snapshot of the notifications list: whether it is loading and which notifications it holds, by
 * default not loading and empty.
 */
data class NotificationsState(
    val loading: Boolean = false,
    val notifications: ArrayList<NotificationViewData> = arrayListOf()
)
