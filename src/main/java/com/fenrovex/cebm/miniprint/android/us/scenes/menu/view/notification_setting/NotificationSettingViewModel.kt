/*
 * Holds the two notification toggles for the notification settings screen, one for marketing and
 * one for non-marketing messages, in NotificationSettingState. The screen calls the two get
 * methods to load each stored setting into state. It calls the two set methods when the user flips
 * a toggle. Each set call saves the choice, updates state and then subscribes or unsubscribes
 * through the injected use cases. Every call runs in its own viewModelScope coroutine, and the
 * cross-checks in the set methods read whatever currentState holds when they run.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.notification_setting

import dagger.hilt.android.lifecycle.HiltViewModel
import androidx.lifecycle.viewModelScope
import com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm.BaseViewModel
import com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm.getData
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.notification_setting.domain.usecase.marketing.GetSettingMarketingNotificationUseCase
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.notification_setting.domain.usecase.marketing.SaveSettingMarketingNotificationUseCase
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.notification_setting.domain.usecase.marketing.SubscribeMarketingNotification
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.notification_setting.domain.usecase.marketing.UnSubscribeMarketingNotification
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.notification_setting.domain.usecase.non_marketing.GetSettingNonMarketingNotificationUseCase
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.notification_setting.domain.usecase.non_marketing.SaveSettingNonMarketingNotificationUseCase
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.notification_setting.domain.usecase.non_marketing.SubscribeNonMarketingNotification
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.notification_setting.domain.usecase.non_marketing.UnSubscribeNonMarketingNotification
import javax.inject.Inject
import kotlinx.coroutines.launch

@HiltViewModel
class NotificationSettingViewModel @Inject constructor(
    private val getSettingNonMarketingNotificationUseCase: GetSettingNonMarketingNotificationUseCase,
    private val saveSettingNonMarketingNotificationUseCase: SaveSettingNonMarketingNotificationUseCase,
    private val subscribeNonMarketingNotification: SubscribeNonMarketingNotification,
    private val unSubscribeNonMarketingNotification: UnSubscribeNonMarketingNotification,
    private val getSettingMarketingNotificationUseCase: GetSettingMarketingNotificationUseCase,
    private val saveSettingMarketingNotificationUseCase: SaveSettingMarketingNotificationUseCase,
    private val subscribeMarketingNotification: SubscribeMarketingNotification,
    private val unSubscribeMarketingNotification: UnSubscribeMarketingNotification,
) : BaseViewModel<NotificationSettingState, NotificationEvent>() {
    /**
     * The defaults from NotificationSettingState stay in place until the get methods overwrite
     * each flag.
     */
    override fun initState(): NotificationSettingState {
        return NotificationSettingState()
    }

    fun getSettingNonMarketingNotification() {
        viewModelScope.launch {
            // When getData() yields null, the flag falls back to true, so the non-marketing toggle
            // shows as enabled rather than disabled.
            getSettingNonMarketingNotificationUseCase.invoke(Unit).let { result ->
                dispatchState(currentState.copy(isNonReceiveMarketingNotification = result.getData() ?: true))
            }
        }
    }

    /**
     * Steps run in a fixed order: save the setting, update state, then change the subscription.
     * For example, isSelected = false while isReceiveMarketingNotification is true runs
     * save(false), sets the flag to false, unsubscribes non-marketing and then subscribes
     * marketing.
     */
    fun setSettingNonMarketingNotification(isSelected: Boolean) {
        viewModelScope.launch {
            saveSettingNonMarketingNotificationUseCase.invoke(isSelected)
            dispatchState(currentState.copy(isNonReceiveMarketingNotification = isSelected))
            if (isSelected) {
                // Enabling only subscribes this channel. The marketing flag is not read on this
                // path.
                subscribeNonMarketingNotification.invoke(Unit)
            } else {
                unSubscribeNonMarketingNotification.invoke(Unit)
                // Keep marketing notifications subscribed while they are still enabled
                if (currentState.isReceiveMarketingNotification) {
                    // This call comes after the unsubscribe, so the marketing subscribe is always
                    // the last request sent on this path.
                    subscribeMarketingNotification.invoke(Unit)
                }
            }
        }
    }

    fun getSettingMarketingNotification() {
        viewModelScope.launch {
            // The same null fallback applies here: a missing value shows the marketing toggle as
            // enabled.
            getSettingMarketingNotificationUseCase.invoke(Unit).let { result ->
                dispatchState(currentState.copy(isReceiveMarketingNotification = result.getData() ?: true))
            }
        }
    }

    /**
     * This method mirrors setSettingNonMarketingNotification with the two channels swapped. For
     * example, isSelected = true runs save(true), sets isReceiveMarketingNotification to true and
     * subscribes marketing only.
     */
    fun setSettingMarketingNotification(isSelected: Boolean) {
        viewModelScope.launch {
            saveSettingMarketingNotificationUseCase.invoke(isSelected)
            dispatchState(currentState.copy(isReceiveMarketingNotification = isSelected))
            if (isSelected) {
                subscribeMarketingNotification.invoke(Unit)
            } else {
                unSubscribeMarketingNotification.invoke(Unit)
                // Keep non-marketing notifications subscribed while they are still enabled
                if (currentState.isNonReceiveMarketingNotification) {
                    // The re-subscribe runs after the marketing unsubscribe, so the non-marketing
                    // request is the last one issued.
                    subscribeNonMarketingNotification.invoke(Unit)
                }
            }
        }
    }
}
