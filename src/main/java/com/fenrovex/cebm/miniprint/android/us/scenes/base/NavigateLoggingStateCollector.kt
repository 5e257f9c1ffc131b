/*
 * Collects login states for the buy-paper flow and uses the activity's isClickBuyPaper flag as a
 * one-shot marker. Logged-out and failed states both clear the flag; the logged-out state also
 * hides loading and shows the login guide. A logged-in state calls buyPaperFromDeeplink only if
 * the flag was set.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.base

import androidx.fragment.app.FragmentActivity

import com.fenrovex.cebm.miniprint.android.us.printer.PrinterService
import com.fenrovex.cebm.miniprint.android.us.scenes.tutorial.view.OverlayGuide
import com.fenrovex.cebm.miniprint.android.us.utils.Constant
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param.EventSource

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

private class NavigateLoggingStateCollector(
    private val activity: PrintImageActivity,
    private val parent: FragmentActivity
) : FlowCollector<Constant.LoggingState?> {
    override suspend fun emit(value: Constant.LoggingState?) {
        when (value) {
            Constant.LoggingState.NOT_LOGGED_IN -> {
                // Clearing the flag here means a later LOGGED_IN emission will not call
                // buyPaperFromDeeplink.
                activity.isClickBuyPaper = false
                activity.hideLoading()
                withContext(Dispatchers.Main) {
                    OverlayGuide.newInstance(
                        isLogInGuide = true,
                        eventSource = EventSource.EXCLUSIVE_LAYOUT.value
                    )?.let { it.show(parent.supportFragmentManager, it.overlayGuideTag) }
                }
            }
            Constant.LoggingState.LOGGING_FAILED -> {
                activity.isClickBuyPaper = false
                PrinterService.getInstance().setLoggedIn(
                    Constant.LoggingState.NOT_LOGGED_IN)
            }
            Constant.LoggingState.LOGGED_IN -> {
                if (activity.isClickBuyPaper) {
                    // The flag is cleared before the call, so repeated LOGGED_IN emissions make at
                    // most one call per set flag. Unlike the guide, this call runs on the
                    // collector's own context.
                    activity.isClickBuyPaper = false
                    activity.buyPaperFromDeeplink()
                }
            }
            else -> {}
        }
    }
}
