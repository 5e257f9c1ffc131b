/*
 * Declares the notification data operations: fetching one server page, syncing it into local
 * storage, reading the stored list, and marking read or deleting by id.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.notification.list.repository

import com.fenrovex.cebm.miniprint.android.us.notification.model.MessageItem
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.CloudAPIError
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.model.NotificationViewData

interface NotificationsRepository {
    /**
     * Returns a nullable page list paired with a nullable error.
     */
    suspend fun getNotificationsFromServer(page: Int, perPage: Int): Pair<ArrayList<MessageItem>?, CloudAPIError?>
    suspend fun syncNotificationsData(serverNotifications: ArrayList<MessageItem>): Boolean
    suspend fun getNotificationsFromDb(): ArrayList<NotificationViewData>
    suspend fun readNotification(notificationId: Int)
    suspend fun deleteNotification(notificationId: Int)
}
