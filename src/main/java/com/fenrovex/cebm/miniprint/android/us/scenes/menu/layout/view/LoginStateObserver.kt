/*
 * Follows the printer service's login state and drives the layout selector view from it. A pending
 * state shows loading, logged out hides loading and runs the overlay and network check, and logged
 * in prints the selected layout. A failed login is written back to the service as not logged in.
 * Work that touches the activity or starts printing is switched to the main dispatcher.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.view

import androidx.appcompat.app.AppCompatActivity
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterActivity
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterService
import com.fenrovex.cebm.miniprint.android.us.scenes.base.BaseActivity
import com.fenrovex.cebm.miniprint.android.us.scenes.base.getCurrentFragment
import com.fenrovex.cebm.miniprint.android.us.utils.Constant.LoggingState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private class LoginStateObserver(
    private val layoutSelectorView: LayoutSelectorView2,
    private val parent: BaseActivity
) {
    /**
     * Suspends for as long as the login flow keeps emitting, handling each state in turn.
     */
    suspend fun observe() {
        PrinterService.instance.isLoggedIn().collect {
            when (it) {
                LoggingState.NOT_LOGGED_IN -> {
                    layoutSelectorView.hideLoading()
                    withContext(Dispatchers.Main) { OverlayAndNetworkCheck(parent, layoutSelectorView).run() }
                }
                LoggingState.LOGGING_FAILED -> {
                    PrinterService.instance.setLoggedIn(LoggingState.NOT_LOGGED_IN)
                    // This only ends handling of the current value, and collection continues with
                    // the next state.
                    return@collect
                }
                LoggingState.LOGGED_IN -> {
                    withContext(Dispatchers.Main) {
                        val isForeGround = PhotoPrinterApplication.instance.isAppForceForceGround
                        if (!isForeGround) {
                            // When isAppForceForceGround is false, printing is deferred by setting
                            // isGoToPrint on the view instead of printing now.
                            layoutSelectorView.isGoToPrint = true
                        } else {
                            val parent = layoutSelectorView.activityParent
                            (parent as? PhotoPrinterActivity)?.let {
                                val currentFragment =
                                    getCurrentFragment(parent as AppCompatActivity)

                                // Prints only if the layout selector is the fragment currently
                                // shown, so a login that completes while another screen is up does
                                // not print.
                                if (currentFragment is LayoutSelectorView2) {
                                    layoutSelectorView.printImageLayout()
                                }
                            }
                        }
                    }
                    // Loading is hidden after the main-dispatcher block returns, whether or not
                    // printing was started.
                    layoutSelectorView.hideLoading()
                }
                else -> layoutSelectorView.showLoading()
            }
        }
    }
}

/**
 * Prints the selected layout once the user is logged in, following the login state as it changes.
 */
internal suspend fun LayoutSelectorView2.checkLoggedInAndPrint(parent: BaseActivity) =
    LoginStateObserver(this, parent).observe()
