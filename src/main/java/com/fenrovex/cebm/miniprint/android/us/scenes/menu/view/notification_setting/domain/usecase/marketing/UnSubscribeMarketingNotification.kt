/*
 * Removes the device from each marketing topic listed in the stored topic info, through the
 * repository, with the dispatcher handed to the UseCase base.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.notification_setting.domain.usecase.marketing

import com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm.UseCase
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.notification_setting.data.NotificationSettingRepository
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher

class UnSubscribeMarketingNotification @Inject constructor(
    dispatcher: CoroutineDispatcher,
    private val notificationSettingRepository: NotificationSettingRepository
) : UseCase<Unit, Unit>(dispatcher) {
    /**
     * Does nothing when no topic info is stored, and leaves the saved marketing flag unchanged.
     */
    override suspend fun execute(parameters: Unit) {
        notificationSettingRepository.unSubscribeMarketingNotification()
    }
}
