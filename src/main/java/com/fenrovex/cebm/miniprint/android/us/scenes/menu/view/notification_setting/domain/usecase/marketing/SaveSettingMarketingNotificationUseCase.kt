/*
 * Saves the user's marketing notification choice through the repository and passes the injected
 * dispatcher to the UseCase base class.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.notification_setting.domain.usecase.marketing

import com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm.UseCase
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.notification_setting.data.NotificationSettingRepository
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher

class SaveSettingMarketingNotificationUseCase @Inject constructor(
    dispatcher: CoroutineDispatcher,
    private val notificationSettingRepository: NotificationSettingRepository
) : UseCase<Boolean, Unit>(dispatcher) {
    /**
     * Writes only the flag; topic membership stays the same until SubscribeMarketingNotification
     * or UnSubscribeMarketingNotification runs.
     */
    override suspend fun execute(parameters: Boolean) {
        return notificationSettingRepository.setMarketingNotification(parameters)
    }
}
