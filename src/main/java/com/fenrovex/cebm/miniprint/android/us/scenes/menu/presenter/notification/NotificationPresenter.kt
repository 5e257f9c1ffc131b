/*
 * Loads notifications from a service and stores them in the local database through one shared
 * NotificationManager, then reports the result to the attached INotification view. The fetch runs
 * on a background executor only when the network is available. Each view callback is posted back
 * through mainTaskExecutor. The other methods pass read, received and delete changes straight to
 * the manager. readAllNotification then reloads the database list into the view.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.presenter.notification

import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.notification.NotificationManager
import com.fenrovex.cebm.miniprint.android.us.scenes.base.BasePresenter
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.notification.INotification
import com.fenrovex.cebm.miniprint.android.us.utils.NetworkUtils
import com.fenrovex.cebm.miniprint.android.us.utils.threadpool.DefaultExecutor

class NotificationPresenter : BasePresenter<INotification>() {
    companion object {
        /**
         * Passed as the first argument to getListNotification, with Integer.MAX_VALUE as the
         * second.
         */
        const val PAGE = 1
    }

    internal val mNotificationManager =
        NotificationManager(PhotoPrinterApplication.getInstance())

    fun updateReceivedNotification(messageId: Int) {
        mNotificationManager.updateNotificationRecevied(messageId)
    }

    fun getListNotificationFromService() {
        if (NetworkUtils.isNetworkAvailable()) {
            DefaultExecutor.getInstance().newSingleThreadExecutor().execute {
                mNotificationManager.getListNotification(
                    PAGE,
                    Integer.MAX_VALUE
                ) { list, error ->
                    when {
                        // An error wins over a list; if both are null, the view hears nothing.
                        error != null -> {
                            DefaultExecutor.getInstance().mainTaskExecutor().execute {
                                // The view is read inside the posted task, so a view detached in
                                // the meantime gives null and the callback is skipped.
                                val notification = view
                                notification?.onUpdateDataFail(error.toString())
                            }

                        }
                        list != null -> {
                            // Success is reported only after the database update calls back. The
                            // view gets the list read back from the database, not the raw service
                            // list.
                            mNotificationManager.updateNotificationDB(list) {
                                DefaultExecutor.getInstance().mainTaskExecutor().execute {
                                    val notification = view
                                    notification?.onUpdateDataSuccess(mNotificationManager.getListMessageNotificationDB())
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // With no network, failure is reported at once on the calling thread with an empty
            // message.
            val notification = view
            notification?.onUpdateDataFail("")
        }
    }

    fun getListNotificationFromDb() {
        val notification = view
        notification?.onLoadDataDb(mNotificationManager.getListMessageNotificationDB())
    }

    fun readAllNotification() {
        mNotificationManager.readAllNotification()
        // Reloads from the database so the view shows the notifications just marked as read.
        getListNotificationFromDb()
    }

    fun readMessage(messageId: Int) {
        mNotificationManager.readMessage(messageId)
    }

    fun isReadAllNotification(): Boolean {
        // True only when the manager counts zero notifications not received.
        return 0 == mNotificationManager.getNumberNotificationNotRecevied()
    }

    fun deleteNotification(messageId: Int) {
        mNotificationManager.deleteNotification(messageId)
    }
}
