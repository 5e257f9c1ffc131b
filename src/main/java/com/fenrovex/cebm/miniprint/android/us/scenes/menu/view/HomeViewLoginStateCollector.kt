/*
 * Drives the home screen from login-state values. Both in-progress states show a loading
 * indicator, LOGGED_IN binds user info, and NOT_LOGGED_IN binds the login view. LOGGING_FAILED is
 * turned into NOT_LOGGED_IN on the shared printer service. While user info is being fetched, a new
 * request is made only if the service reports a changed user; otherwise the state moves straight
 * to LOGGED_IN.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view

import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterActivity
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterService
import com.fenrovex.cebm.miniprint.android.us.scenes.base.getCurrentFragment
import com.fenrovex.cebm.miniprint.android.us.utils.Constant
import com.fenrovex.cebm.miniprint.android.us.utils.SharedPreferenceCommon
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

class HomeViewLoginStateCollector(private val homeView: HomeView) : FlowCollector<Constant.LoggingState> {
    override suspend fun emit(value: Constant.LoggingState) {
        when (value) {
            Constant.LoggingState.LOGGING_IN_TOKEN -> withContext(Dispatchers.Main) {
                homeView.showLoading()
            }

            Constant.LoggingState.LOGGING_IN_USER_INFO -> {
                withContext(Dispatchers.Main) {
                    homeView.showLoading()
                }
                // With no user change, requestUserInfo is skipped and LOGGED_IN is set directly on
                // the service.
                if (PrinterService.instance.getUserChanged()) {
                    homeView.requestUserInfo()
                } else {
                    PrinterService.instance.setLoggedIn(Constant.LoggingState.LOGGED_IN)
                }
            }

            Constant.LoggingState.LOGGED_IN -> {
                // Unlike showLoading, this binding runs in the collector's own context, not a
                // forced switch to Main.
                homeView.bindingUserInfo()
            }

            Constant.LoggingState.NOT_LOGGED_IN -> {
                // Clear the pending authorization code only while the home screen is on top
                if ((homeView.activityParent as? PhotoPrinterActivity)?.getCurrentFragment() is HomeView) {
                    SharedPreferenceCommon.setAuthorizationCodeLogin(null)
                }
                homeView.bindingLogin()
            }

            Constant.LoggingState.LOGGING_FAILED -> {
                // The failure itself is not shown here; it is only mapped to NOT_LOGGED_IN through
                // the service.
                PrinterService.instance.setLoggedIn(Constant.LoggingState.NOT_LOGGED_IN)
            }
        }
    }
}
