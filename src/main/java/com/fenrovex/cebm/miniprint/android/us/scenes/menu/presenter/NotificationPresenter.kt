/*
 * Presents the notification list. A server fetch runs on a single-thread executor only when the
 * network is available. Its results are written to the local database, and the database contents
 * are then posted to the view on the main executor. Server errors also reach the view on the main
 * executor. The read, mark-as-read and delete operations run synchronously on the caller's thread
 * against the local store.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.presenter

import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.notification.NotificationManager
import com.fenrovex.cebm.miniprint.android.us.scenes.base.BasePresenter
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.INotification
import com.fenrovex.cebm.miniprint.android.us.utils.NetworkUtils
import com.fenrovex.cebm.miniprint.android.us.utils.threadpool.DefaultExecutor

class NotificationPresenter : BasePresenter<INotification>() {

    companion object {
        const val PAGE = 1
    }

    private val mNotificationManager = NotificationManager(PhotoPrinterApplication.instance)

    fun updateReceivedNotification(messageId: Int) {
        mNotificationManager.updateNotificationRecevied(messageId)
    }


    /*
   * Update latest messages from server
   * */
    fun getListNotificationFromService() {
        if (NetworkUtils.isNetworkAvailable()) {
            DefaultExecutor.instance.newSingleThreadExecutor().execute {
                // Asks for page 1 with a size of Int.MAX_VALUE, so everything comes back in one
                // request. If both data and error are null, the view gets no callback.
                mNotificationManager.getListNotification(PAGE, Int.MAX_VALUE) { data, error ->
                    if (error != null) {
                        DefaultExecutor.instance.mainTaskExecutor().execute {
                            view?.onUpdateDataFail(error.toString())
                        }
                    } else if (data != null) {
                        // The view receives the list re-read from the database after the write,
                        // not the raw server data.
                        mNotificationManager.updateNotificationDB(data) {
                            DefaultExecutor.instance.mainTaskExecutor().execute {
                                view?.onUpdateDataSuccess(mNotificationManager.getListMessageNotificationDB())
                            }
                        }
                    }
                }

            }
        } else {
            // Offline, failure is reported at once on the caller's thread with an empty message.
            view?.onUpdateDataFail("")
        }
    }

    fun getListNotificationFromDb() {
        view?.onLoadDataDb(mNotificationManager.getListMessageNotificationDB())
    }

    fun readAllNotification() {
        mNotificationManager.readAllNotification()
        // Reloads from the database so the view shows the updated read state straight away.
        getListNotificationFromDb()
    }

    fun isReadAllNotification(): Boolean {
        // True only when the not-received count kept by the notification manager is exactly zero.
        return mNotificationManager.getNumberNotificationNotRecevied() == 0
    }

    /*
    * Delete notification
    * */
    fun deleteNotification(messageId: Int) {
        mNotificationManager.deleteNotification(messageId)
    }
}
