/*
 * Implements the notifications repository by forwarding every call unchanged to the injected
 * NotificationManager. Paging, syncing, database reads, marking as read and deletion all happen
 * there.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.notification.list.repository

import com.fenrovex.cebm.miniprint.android.us.notification.NotificationManager
import com.fenrovex.cebm.miniprint.android.us.notification.model.MessageItem
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.model.NotificationViewData
import javax.inject.Inject

class NotificationsRepositoryImpl @Inject constructor(
    private val notificationManager: NotificationManager
) : NotificationsRepository {

    /**
     * The return type is inferred from the manager's call and must match the interface's pair of
     * list and error.
     */
    override suspend fun getNotificationsFromServer(
        page: Int,
        perPage: Int
    ) = notificationManager.getNotificationsFromServer(page, perPage)

    override suspend fun syncNotificationsData(serverNotifications: ArrayList<MessageItem>) =
        notificationManager.syncNotificationsData(serverNotifications)

    override suspend fun getNotificationsFromDb(): ArrayList<NotificationViewData> {
        return notificationManager.getListMessageNotificationDB()
    }

    /**
     * Both id-based calls return nothing, so a caller cannot tell from them whether the id
     * existed.
     */
    override suspend fun readNotification(notificationId: Int) {
        notificationManager.readMessage(notificationId)
    }

    override suspend fun deleteNotification(notificationId: Int) {
        notificationManager.deleteNotification(notificationId)
    }
}
