/*
 * Marks one notification as read by handing the id in Parameter to
 * NotificationsRepository.readNotification. Since execute returns Unit, only a thrown exception
 * reaches the caller.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.notification.list.usecase

import com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm.UseCase
import com.fenrovex.cebm.miniprint.android.us.scenes.notification.list.repository.NotificationsRepository

import javax.inject.Inject

import kotlinx.coroutines.CoroutineDispatcher

class ReadNotificationUseCase @Inject constructor(
    dispatcher: CoroutineDispatcher,
    private val notificationsRepository: NotificationsRepository
): UseCase<ReadNotificationUseCase.Parameter, Unit>(dispatcher) {
    override suspend fun execute(parameters: Parameter) {
        notificationsRepository.readNotification(parameters.notificationId)
    }

    /**
     * Has the same shape as DeleteNotificationUseCase.Parameter, but it is a separate type, so one
     * cannot be passed in place of the other.
     */
    data class Parameter(val notificationId: Int)
}
