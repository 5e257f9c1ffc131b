/*
 * Loads the stored notifications as NotificationViewData items. It takes no input (Unit) and
 * returns whatever NotificationsRepository.getNotificationsFromDb gives.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.notification.list.usecase

import com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm.UseCase
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.model.NotificationViewData
import com.fenrovex.cebm.miniprint.android.us.scenes.notification.list.repository.NotificationsRepository

import java.util.ArrayList

import javax.inject.Inject

import kotlinx.coroutines.CoroutineDispatcher

class GetNotificationsUseCase @Inject constructor(
    dispatcher: CoroutineDispatcher,
    private val notificationsRepository: NotificationsRepository
): UseCase<Unit, ArrayList<NotificationViewData>>(dispatcher) {
    /**
     * The return type is inferred from the repository call, so it must stay
     * ArrayList<NotificationViewData> to match the UseCase type arguments.
     */
    override suspend fun execute(parameters: Unit) = notificationsRepository.getNotificationsFromDb()
}
