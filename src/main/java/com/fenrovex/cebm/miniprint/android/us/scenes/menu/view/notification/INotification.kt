/*
 * Callback contract for a notification screen: it receives the list loaded from the database, the
 * list after a successful update, or a failure message.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.notification

import com.fenrovex.cebm.miniprint.android.us.scenes.menu.model.NotificationViewData

import java.util.ArrayList

interface INotification {
    fun onLoadDataDb(listDataNotificationViewData: ArrayList<NotificationViewData>)
    fun onUpdateDataSuccess(listDataNotificationViewData: ArrayList<NotificationViewData>)
    fun onUpdateDataFail(mgs: String)
}
