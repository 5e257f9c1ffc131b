/*
 * Reads the saved marketing notification flag through the repository and passes the injected
 * dispatcher to the UseCase base class.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.notification_setting.domain.usecase.marketing

import com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm.UseCase
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.notification_setting.data.NotificationSettingRepository
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher

class GetSettingMarketingNotificationUseCase @Inject constructor(
    dispatcher: CoroutineDispatcher,
    private val notificationSettingRepository: NotificationSettingRepository
) : UseCase<Unit, Boolean>(dispatcher) {
    /**
     * Returns only the stored flag; it does not check whether the device is actually subscribed to
     * the marketing topics.
     */
    override suspend fun execute(parameters: Unit): Boolean {
        return notificationSettingRepository.getMarketingNotification()
    }
}
