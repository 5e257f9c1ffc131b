/*
 * Collects print progress values and drives the Pluto II printing animation of a PrintQueueView.
 * Below startAnimationProgressValue it only keeps the progress container visible. The timing
 * values are passed to startAnimation unchanged.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view

import com.fenrovex.cebm.miniprint.android.us.utils.visible
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

/** Shows the Pluto II progress container, then starts or finishes the printing animation at the given progress values. */
internal class PrintingAnimationCollector (
    val startAnimationProgressValue: Int,
    val view: PrintQueueView,
    val progressMax: Int,
    val timeLeft: Long,
    val animationDuration: Long,
    val maxTranslate: Float
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        if (value < startAnimationProgressValue) {
            view.binding?.dialogPrintingProcess?.processContainerPltII?.visible()
        } else {
            // Matches are exact. For example, with a start value of 10 and a maximum of 100, value
            // 10 starts the animation, 50 does nothing and 100 finishes it. If the start value
            // equals progressMax, only the start branch runs.
            if (startAnimationProgressValue == value) {
                // Both animation calls switch to the main dispatcher because they touch views.
                withContext(Dispatchers.Main) {
                    view.startAnimation(
                        timeLeft,
                        animationDuration,
                        maxTranslate
                    )
                }
            } else if (progressMax == value) {
                withContext(Dispatchers.Main) {
                    view.finishAnimation()
                }
            }
        }
    }
}
