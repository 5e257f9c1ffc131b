/*
 * Handles each login state emitted by a Flow for a pending buy-paper tap on PrintImageActivity.
 * The activity's isClickBuyPaper flag is the shared state: it marks a tap, and each handled state
 * clears it. As a result, buyPaperFromDeeplink runs only when a tap is still pending, and at most
 * once per tap. A failure is reported back to PrinterService as NOT_LOGGED_IN.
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

/**
 * @Description: show OverlayGuide if user is not logged in.
 * If it logged in, it will notify for handling [buyPaperFromDeeplink]
 */
class BuyPaperLoginCollector(
        private val activity: PrintImageActivity,
        private val parent: FragmentActivity
) : FlowCollector<Constant.LoggingState> {
    override suspend fun emit(value: Constant.LoggingState) {
        when (value) {
            Constant.LoggingState.NOT_LOGGED_IN -> {
                // not logged in, show OverlayGuide
                activity.isClickBuyPaper = false
                activity.hideLoading()
                // Fragment work must run on the main thread, so the guide is built and added under
                // Dispatchers.Main.
                withContext(Dispatchers.Main) {
                    val guide = OverlayGuide.newInstance(
                            isLogInGuide = true,
                            eventSource = EventSource.EXCLUSIVE_LAYOUT.value,
                    )
                    // newInstance may return null, and then no guide appears.
                    guide?.apply guide@{
                        parent.supportFragmentManager.beginTransaction().apply {
                            add(this@guide, overlayGuideTag)
                            // commitAllowingStateLoss avoids an exception if the activity has
                            // already saved its state, but the guide may then be lost.
                            commitAllowingStateLoss()
                        }
                    }
                }

            }
            Constant.LoggingState.LOGGING_FAILED -> {
                // logging failed, just revert to default state
                activity.isClickBuyPaper = false
                PrinterService.getInstance().setLoggedIn(Constant.LoggingState.NOT_LOGGED_IN)
            }
            Constant.LoggingState.LOGGED_IN -> {
                // logged in, notify for handling webview
                val flag = activity.isClickBuyPaper
                if (flag){
                    activity.isClickBuyPaper = false
                    activity.buyPaperFromDeeplink()
                }
            }
            else -> {
                // do nothing
            }
        }
    }
}
