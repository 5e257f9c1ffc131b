/*
 * Fetches one page of notifications through NotificationsRepository.getNotificationsFromServer,
 * taking page and perPage from Parameter. The Pair of message list and CloudAPIError comes back
 * unchanged, and the dispatcher only reaches the UseCase base.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.notification.list.usecase

import com.fenrovex.cebm.miniprint.android.us.notification.model.MessageItem
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.CloudAPIError
import com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm.UseCase
import com.fenrovex.cebm.miniprint.android.us.scenes.notification.list.repository.NotificationsRepository

import java.util.ArrayList

import javax.inject.Inject

import kotlin.Pair

import kotlinx.coroutines.CoroutineDispatcher

class GetServerNotificationsUseCase @Inject constructor(
    dispatcher: CoroutineDispatcher,
    private val notificationsRepository: NotificationsRepository
): UseCase<GetServerNotificationsUseCase.Parameter, Pair<ArrayList<MessageItem>?, CloudAPIError?>>(dispatcher) {
    /**
     * Either half of the Pair may be null, so callers must inspect both. Page and perPage pass
     * through unchecked.
     */
    override suspend fun execute(parameters: Parameter) = notificationsRepository.getNotificationsFromServer(parameters.page, parameters.perPage)

    /**
     * Parameter is a data class, so two requests with equal page and perPage values compare equal
     * and share a hashCode.
     */
    data class Parameter(val page: Int, val perPage: Int)
}
