/*
 * Passes a list of MessageItem to NotificationsRepository.syncNotificationsData and returns the
 * Boolean that the repository gives back.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.notification.list.usecase

import com.fenrovex.cebm.miniprint.android.us.notification.model.MessageItem
import com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm.UseCase
import com.fenrovex.cebm.miniprint.android.us.scenes.notification.list.repository.NotificationsRepository

import java.util.ArrayList

import javax.inject.Inject

import kotlinx.coroutines.CoroutineDispatcher

class SyncNotificationsUseCase @Inject constructor(
    dispatcher: CoroutineDispatcher,
    private val notificationsRepository: NotificationsRepository
): UseCase<SyncNotificationsUseCase.Parameter, Boolean>(dispatcher) {
    override suspend fun execute(parameters: Parameter) = notificationsRepository.syncNotificationsData(parameters.serverNotifications)

    /**
     * The list here is non-null, so a caller holding the nullable list from
     * GetServerNotificationsUseCase must check it before building this Parameter.
     */
    data class Parameter(val serverNotifications: ArrayList<MessageItem>)
}
