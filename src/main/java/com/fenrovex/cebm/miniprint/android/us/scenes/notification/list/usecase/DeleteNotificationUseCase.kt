/*
 * Deletes one notification by passing the id in Parameter to
 * NotificationsRepository.deleteNotification. The injected dispatcher goes only to the UseCase
 * base constructor, and execute returns Unit.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.notification.list.usecase

import com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm.UseCase
import com.fenrovex.cebm.miniprint.android.us.scenes.notification.list.repository.NotificationsRepository

import javax.inject.Inject

import kotlinx.coroutines.CoroutineDispatcher

class DeleteNotificationUseCase @Inject constructor(
    dispatcher: CoroutineDispatcher,
    private val notificationsRepository: NotificationsRepository
): UseCase<DeleteNotificationUseCase.Parameter, Unit>(dispatcher) {
    override suspend fun execute(parameters: Parameter) {
        notificationsRepository.deleteNotification(parameters.notificationId)
    }

    /**
     * The id is passed through unchecked, so no range or existence test happens here.
     */
    data class Parameter(val notificationId: Int)
}
