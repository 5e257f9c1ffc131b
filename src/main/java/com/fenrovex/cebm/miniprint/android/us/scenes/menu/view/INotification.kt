package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view

import com.fenrovex.cebm.miniprint.android.us.scenes.menu.model.NotificationViewData
import java.util.ArrayList

/**
 * Notification interface
 */
interface INotification {
    /**
     * Notify when data is load successfully.
     * @param listDataNotificationViewData List data.
     */
    fun onLoadDataDb(listDataNotificationViewData: ArrayList<NotificationViewData>)

    /**
     * Notify when data is update successfully.
     * @param listDataNotificationViewData List data.
     */
    fun onUpdateDataSuccess(listDataNotificationViewData: ArrayList<NotificationViewData>)

    /**
     * Notify when data is update fail.
     * @param mgs Message.
     */
    fun onUpdateDataFail(mgs: String)

}
