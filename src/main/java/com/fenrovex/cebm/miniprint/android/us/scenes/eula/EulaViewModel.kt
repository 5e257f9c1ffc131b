/*
 * Runs the EULA screen. It loads the EULA files from EULAManager into state, picks which variant
 * to show, and turns a file into a URL. It also reads and changes the marketing and non-marketing
 * notification consent. Each action copies getCurrentState() and dispatches the copy, so later
 * steps in the same coroutine see earlier dispatches. getEulaFile only finds files after getEULA
 * has stored the eula.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.eula

import androidx.lifecycle.viewModelScope
import com.fenrovex.cebm.miniprint.android.us.localization.EULAManager
import com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm.BaseViewModel
import com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm.data
import com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm.succeeded
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.notification_setting.domain.usecase.marketing.GetSettingMarketingNotificationUseCase
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.notification_setting.domain.usecase.marketing.SaveSettingMarketingNotificationUseCase
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.notification_setting.domain.usecase.marketing.SubscribeMarketingNotification
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.notification_setting.domain.usecase.marketing.UnSubscribeMarketingNotification
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.notification_setting.domain.usecase.non_marketing.GetSettingNonMarketingNotificationUseCase
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.notification_setting.domain.usecase.non_marketing.SubscribeNonMarketingNotification
import java.io.File
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

@HiltViewModel
class EulaViewModel @Inject constructor(
    private val saveSettingMarketingNotificationUseCase: SaveSettingMarketingNotificationUseCase,
    private val getSettingMarketingNotificationUseCase: GetSettingMarketingNotificationUseCase,
    private val getSettingNonMarketingNotificationUseCase: GetSettingNonMarketingNotificationUseCase,
    private val subscribeMarketingNotification: SubscribeMarketingNotification,
    private val unSubscribeMarketingNotification: UnSubscribeMarketingNotification,
    private val subscribeNonMarketingNotification: SubscribeNonMarketingNotification
) : BaseViewModel<EulaState, EulaEvent>() {
    override fun initState(): EulaState = EulaState()

    /**
     * Dispatches twice: first the eula, then the starting variant. A present non-marketing file
     * selects NON_MARKETING_EULA, otherwise DEFAULT_EULA. MARKETING_EULA is never chosen here,
     * only through setTypeEULA.
     */
    fun getEULA() {
        viewModelScope.launch {
            val eula = EULAManager.eula
            dispatchState(
                getCurrentState().copy(
                    eula = eula
                )
            )
            if (eula.nonMarketingFile != null) {
                dispatchState(
                    getCurrentState().copy(
                        currentType = EulaMode.NON_MARKETING_EULA
                    )
                )
            } else {
                dispatchState(
                    getCurrentState().copy(
                        currentType = EulaMode.DEFAULT_EULA
                    )
                )
            }
        }
    }

    /**
     * The marketing read finishes before the non-marketing read starts. Each result is applied on
     * its own. A failed read keeps the current state value, and a success with null data becomes
     * true.
     */
    fun getStatus() {
        viewModelScope.launch {
            val resultMarketing = getSettingMarketingNotificationUseCase(Unit)
            if (resultMarketing.succeeded) {
                dispatchState(
                    getCurrentState().copy(
                        isAllowMarketing = resultMarketing.data ?: true
                    )
                )
            }

            val resultNonMarketing = getSettingNonMarketingNotificationUseCase(Unit)
            if (resultNonMarketing.succeeded) {
                dispatchState(
                    getCurrentState().copy(
                        isAllowNonMarketing = resultNonMarketing.data ?: true
                    )
                )
            }
        }
    }

    /**
     * Returns null when no eula is in state yet or when that variant has no file.
     */
    fun getEulaFile(eulaMode: EulaMode): File? = when (eulaMode) {
        EulaMode.MARKETING_EULA -> getCurrentState().eula?.marketingFile
        EulaMode.DEFAULT_EULA -> getCurrentState().eula?.file
        EulaMode.NON_MARKETING_EULA -> getCurrentState().eula?.nonMarketingFile
    }

    fun getUrlFile(file: File) = when (file.exists()) {
        true -> "file://${file.absolutePath}"
        else -> "about:blank"
    }

    /**
     * Compares against state, so getStatus should have run first. Otherwise the state default
     * decides whether a change is skipped as unchanged.
     */
    fun setSettingMarketingNotification(isAllow: Boolean) {
        viewModelScope.launch {
            // Skipping an unchanged value avoids a repeated save and a repeated subscribe or
            // unsubscribe call.
            if (getCurrentState().isAllowMarketing == isAllow) return@launch
            // The setting is saved before state and subscriptions change.
            saveSettingMarketingNotificationUseCase(isAllow)
            dispatchState(
                getCurrentState().copy(
                    isAllowMarketing = isAllow
                )
            )
            // Subscription follows the new value: true subscribes and false unsubscribes.
            when (isAllow) {
                true -> subscribeMarketingNotification(Unit)
                else -> {
                    unSubscribeMarketingNotification(Unit)
                    // Keep the non-marketing subscription active after leaving the marketing one
                    if (getCurrentState().isAllowNonMarketing) subscribeNonMarketingNotification(Unit)
                }
            }
        }
    }

    /**
     * Unlike the other actions, this dispatches at once on the caller's thread and overrides the
     * variant chosen by getEULA.
     */
    fun setTypeEULA(eulaMode: EulaMode) {
        dispatchState(
            getCurrentState().copy(
                currentType = eulaMode
            )
        )
    }
}
