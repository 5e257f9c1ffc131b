/*
 * Loads notifications from the server, passes them to a sync use case, then reads the stored list
 * back and publishes it as screen state. Every load path ends by dispatching a state with loading
 * cleared. Failures also clear the list and raise an event. The steps run in a fixed order: server
 * fetch, then sync, then local read. The only shared state is the base class's current state,
 * which is updated by copying it.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.notification.list

import dagger.hilt.android.lifecycle.HiltViewModel
import androidx.lifecycle.viewModelScope
import com.fenrovex.cebm.miniprint.android.us.notification.model.MessageItem
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.CloudAPIError
import com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm.BaseViewModel
import com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm.Result
import com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm.getData
import com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm.getError
import com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm.getSucceeded
import com.fenrovex.cebm.miniprint.android.us.scenes.notification.list.usecase.DeleteNotificationUseCase
import com.fenrovex.cebm.miniprint.android.us.scenes.notification.list.usecase.GetNotificationsUseCase
import com.fenrovex.cebm.miniprint.android.us.scenes.notification.list.usecase.GetServerNotificationsUseCase
import com.fenrovex.cebm.miniprint.android.us.scenes.notification.list.usecase.ReadNotificationUseCase
import com.fenrovex.cebm.miniprint.android.us.scenes.notification.list.usecase.SyncNotificationsUseCase
import javax.inject.Inject
import kotlinx.coroutines.launch

@HiltViewModel
class NotificationsViewModel @Inject constructor(
    private val getServerNotificationsUseCase: GetServerNotificationsUseCase,
    private val syncNotificationsUseCase: SyncNotificationsUseCase,
    private val getNotificationsUseCase: GetNotificationsUseCase,
    private val readNotificationUseCase: ReadNotificationUseCase,
    private val deleteNotificationUseCase: DeleteNotificationUseCase
) : BaseViewModel<NotificationsState, NotificationsEvent>() {

    override fun initState(): NotificationsState = NotificationsState()

    /**
     * Loading is set before the first suspending call, so the screen can show progress while the
     * request runs. Each later branch copies the current state with loading set to false.
     */
    fun getNotificationsData() {
        viewModelScope.launch {
            dispatchState(currentState.copy(loading = true))
            val result = getServerNotificationsUseCase(GetServerNotificationsUseCase.Parameter(PAGE, Int.MAX_VALUE))
            if (!result.getSucceeded()) {
                dispatchState(currentState.copy(loading = false, notifications = arrayListOf()))
                // The event carries the error's toString text, not the error object itself.
                dispatchEvent(NotificationsError(result.getError().toString()))
                return@launch
            }
            syncNotificationsData(result)
        }
    }

    /**
     * A succeeded result can still hold a CloudAPIError in the pair's second slot. A null list or
     * a non-null error counts as failure, and the event is given the error even when it is null.
     */
    private suspend fun syncNotificationsData(serverResponse: Result<Pair<ArrayList<MessageItem>?, CloudAPIError?>>) {
        val messagerList = serverResponse.getData()?.first
        val cloudAPIError = serverResponse.getData()?.second

        if (messagerList == null || cloudAPIError != null) {
            dispatchState(currentState.copy(loading = false, notifications = arrayListOf()))
            dispatchEvent(NotificationsCloudError(cloudAPIError))
            return
        }

        // The list that gets displayed comes from the local read that follows, not from the server
        // list passed in here.
        syncNotificationsUseCase(SyncNotificationsUseCase.Parameter(messagerList))
        getNotificationFromDb()
    }

    private suspend fun getNotificationFromDb() {
        val result = getNotificationsUseCase(Unit)
        if (result.getSucceeded()) {
            // A succeeded read with null data shows an empty list and raises no error event.
            val messageList = result.getData() ?: arrayListOf()
            dispatchState(currentState.copy(loading = false, notifications = messageList))
        } else {
            dispatchState(currentState.copy(loading = false, notifications = arrayListOf()))
            dispatchEvent(NotificationsError(result.getError().toString()))
        }
    }

    /**
     * Only runs the use case in the view-model scope. This method leaves the notifications in the
     * state unchanged.
     */
    fun readNotification(notificationId: Int) {
        viewModelScope.launch {
            readNotificationUseCase(ReadNotificationUseCase.Parameter(notificationId))
        }
    }

    fun deleteNotification(notificationId: Int) {
        viewModelScope.launch {
            deleteNotificationUseCase(DeleteNotificationUseCase.Parameter(notificationId))
        }
    }

    companion object {
        /**
         * Page number sent with every server request made by getNotificationsData.
         */
        private const val PAGE: Int = 1
    }

}
