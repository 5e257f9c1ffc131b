/*
 * Joins the device to each non-marketing topic listed in the stored topic info, through the
 * repository, with the dispatcher handed to the UseCase base.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.notification_setting.domain.usecase.non_marketing

import com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm.UseCase
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.notification_setting.data.NotificationSettingRepository
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher

class SubscribeNonMarketingNotification @Inject constructor(
    dispatcher: CoroutineDispatcher,
    private val notificationSettingRepository: NotificationSettingRepository
) : UseCase<Unit, Unit>(dispatcher) {
    /**
     * Takes no input and does not read the saved flag, so callers decide when subscribing is
     * wanted.
     */
    override suspend fun execute(parameters: Unit) {
        notificationSettingRepository.subscribeNonMarketingNotification()
    }
}
