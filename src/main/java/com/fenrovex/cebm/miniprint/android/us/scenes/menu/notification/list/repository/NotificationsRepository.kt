/*
 * Declares the notification data operations: fetching a page from the server, syncing those items
 * into local storage, reading the stored list, and marking a notification read or deleting it by
 * id.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.notification.list.repository

import com.fenrovex.cebm.miniprint.android.us.notification.model.MessageItem
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.CloudAPIError
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.model.NotificationViewData

interface NotificationsRepository {

    /**
     * Returns the fetched items together with a CloudAPIError in one Pair.
     */
    suspend fun getNotificationsFromServer(
        page: Int,
        perPage: Int
    ): Pair<ArrayList<MessageItem>, CloudAPIError>

    suspend fun syncNotificationsData(serverNotifications: ArrayList<MessageItem>): Boolean

    suspend fun getNotificationsFromDb(): ArrayList<NotificationViewData>

    suspend fun readNotification(notificationId: Int)

    suspend fun deleteNotification(notificationId: Int)

}
