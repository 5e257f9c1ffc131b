/*
 * Reacts to each login state emitted on a flow by updating the selector view's isClickBuyPaper
 * flag. A purchase requested before login runs once LOGGED_IN arrives, and the flag is then
 * cleared.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.precut

import com.fenrovex.cebm.miniprint.android.us.printer.PrinterService
import com.fenrovex.cebm.miniprint.android.us.utils.Constant.LoggingState

import kotlinx.coroutines.flow.FlowCollector

internal class LoggingStateCollector(
     private val view: PreCutSelectorView
) : FlowCollector<LoggingState> {

    override suspend fun emit(value: LoggingState) {
        when (value) {
            LoggingState.NOT_LOGGED_IN -> {
                view.isClickBuyPaper = false
            }
            // In-progress states leave the flag unchanged, so a pending purchase survives until
            // login ends.
            LoggingState.LOGGING_IN_TOKEN, LoggingState.LOGGING_IN_USER_INFO -> {

            }
            LoggingState.LOGGED_IN -> {
                // Resume the purchase the user started before logging in
                if (view.isClickBuyPaper) {
                    view.isClickBuyPaper = false
                    view.buyPaper()
                }
            }
            LoggingState.LOGGING_FAILED -> {
                view.isClickBuyPaper = false
                // After a failure, the service's login state is set back to NOT_LOGGED_IN.
                PrinterService.getInstance().setLoggedIn(LoggingState.NOT_LOGGED_IN)
            }
        }
    }
}
