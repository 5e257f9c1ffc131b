/*
 * Reacts to login-state values emitted to it, acting as a flow collector. LOGGED_IN pops up the
 * log-out menu anchored on the user circle image. NOT_LOGGED_IN adds the login overlay guide
 * fragment to the parent activity. The other three states, together with LOGGED_IN, cancel
 * HomeView's checkLoggedInJob. LOGGING_FAILED also resets the shared printer service to
 * NOT_LOGGED_IN.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view

import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterService
import com.fenrovex.cebm.miniprint.android.us.scenes.base.BaseActivity
import com.fenrovex.cebm.miniprint.android.us.scenes.tutorial.view.OverlayGuide
import com.fenrovex.cebm.miniprint.android.us.utils.Constant
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param.EventSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

class HomeViewClickStateCollector(private val homeView: HomeView, private val parent: BaseActivity) :
    FlowCollector<Constant.LoggingState> {
    override suspend fun emit(value: Constant.LoggingState) {
        when (value) {
            Constant.LoggingState.LOGGED_IN -> {
                // The menu is shown on the main dispatcher and is skipped when the binding or the
                // image view is null.
                withContext(Dispatchers.Main) {
                    homeView.binding?.homeMenu?.ivUserCircle?.let { view ->
                        homeView.showLogOutMenu(view, R.menu.log_out_menu)
                    }
                }
                // withContext suspends until the main-thread block finishes, so the job is
                // cancelled only after the menu is shown.
                homeView.checkLoggedInJob?.cancel()
            }

            Constant.LoggingState.NOT_LOGGED_IN -> {
                withContext(Dispatchers.Main) {
                    // Nothing is added when newInstance returns null, and this branch leaves
                    // checkLoggedInJob running.
                    OverlayGuide.newInstance(
                        isLogInGuide = true,
                        eventSource = EventSource.LOGIN_BUTTON.value,
                        eventSourceScreen = EventSource.HOME_SCREEN.value
                    )?.let {
                        // commitAllowingStateLoss lets the add proceed even after the activity
                        // state has been saved, though the fragment may then be lost on restore.
                        parent.supportFragmentManager.beginTransaction().apply {
                            add(it, it.overlayGuideTag)
                        }.commitAllowingStateLoss()
                    }
                }
            }

            Constant.LoggingState.LOGGING_IN_TOKEN,
            Constant.LoggingState.LOGGING_IN_USER_INFO -> {
                homeView.checkLoggedInJob?.cancel()
            }

            Constant.LoggingState.LOGGING_FAILED -> {
                PrinterService.instance.setLoggedIn(Constant.LoggingState.NOT_LOGGED_IN)
                homeView.checkLoggedInJob?.cancel()
            }
        }
    }
}
