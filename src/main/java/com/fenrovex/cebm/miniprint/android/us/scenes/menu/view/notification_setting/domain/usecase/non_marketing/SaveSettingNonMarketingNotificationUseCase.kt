/*
 * Saves the user's non-marketing notification choice through the repository and passes the
 * injected dispatcher to the UseCase base class.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.notification_setting.domain.usecase.non_marketing

import com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm.UseCase
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.notification_setting.data.NotificationSettingRepository
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher

class SaveSettingNonMarketingNotificationUseCase @Inject constructor(
    dispatcher: CoroutineDispatcher,
    private val notificationSettingRepository: NotificationSettingRepository
) : UseCase<Boolean, Unit>(dispatcher) {
    /**
     * Writes only the flag; topic membership stays the same until
     * SubscribeNonMarketingNotification or UnSubscribeNonMarketingNotification runs.
     */
    override suspend fun execute(parameters: Boolean) {
        return notificationSettingRepository.setNonMarketingNotification(parameters)
    }
}
