/*
 * Implements NotificationsRepository by passing every call straight to the injected
 * NotificationManager, with the same arguments and no caching, mapping or error handling of its
 * own. The server page, the sync flag, the stored list and any failures come back exactly as the
 * manager returns them.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.notification.list.repository

import com.fenrovex.cebm.miniprint.android.us.notification.NotificationManager
import com.fenrovex.cebm.miniprint.android.us.notification.model.MessageItem
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.CloudAPIError
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.model.NotificationViewData
import javax.inject.Inject

class NotificationsRepositoryImpl @Inject constructor(
    private val notificationManager: NotificationManager
) : NotificationsRepository {

    override suspend fun getNotificationsFromServer(
        page: Int,
        perPage: Int
    ): Pair<ArrayList<MessageItem>, CloudAPIError> {
        return notificationManager.getNotificationsFromServer(page, perPage)
    }

    override suspend fun syncNotificationsData(serverNotifications: ArrayList<MessageItem>): Boolean =
        notificationManager.syncNotificationsData(serverNotifications)


    override suspend fun getNotificationsFromDb(): ArrayList<NotificationViewData> =
        notificationManager.getListMessageNotificationDB()

    override suspend fun readNotification(notificationId: Int) {
        notificationManager.readMessage(notificationId)
    }

    override suspend fun deleteNotification(notificationId: Int) {
        notificationManager.deleteNotification(notificationId)
    }
}
