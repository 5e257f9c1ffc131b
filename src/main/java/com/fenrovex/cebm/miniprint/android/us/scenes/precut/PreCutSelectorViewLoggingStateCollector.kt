/*
 * Collects login states and acts on a pending buy-paper request held in view.isClickBuyPaper.
 * LOGGED_IN consumes the request by calling buyPaper; NOT_LOGGED_IN and LOGGING_FAILED drop it,
 * and LOGGING_FAILED also writes NOT_LOGGED_IN to the printer service.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.precut

import com.fenrovex.cebm.miniprint.android.us.printer.PrinterService
import com.fenrovex.cebm.miniprint.android.us.utils.Constant

import kotlinx.coroutines.flow.FlowCollector

@Suppress("FunctionName", "ClassName")
internal class PreCutSelectorViewLoggingStateCollector(private val view: PreCutSelectorView) : FlowCollector<Constant.LoggingState> {
    override suspend fun emit(value: Constant.LoggingState) {
        when(value) {
            Constant.LoggingState.LOGGED_IN -> {
                if (view.isClickBuyPaper) {
                    // Cleared before buyPaper so that a repeated LOGGED_IN emission cannot start
                    // the purchase twice.
                    view.isClickBuyPaper = false
                    view.buyPaper()
                }
            }
            Constant.LoggingState.NOT_LOGGED_IN -> {
                view.isClickBuyPaper = false
            }
            Constant.LoggingState.LOGGING_FAILED -> {
                view.isClickBuyPaper = false
                PrinterService.getInstance().setLoggedIn(Constant.LoggingState.NOT_LOGGED_IN)
            }
            else -> {}
        }
    }
}
