/*
 * Collects printing progress values from a Flow and shows the printing-done container once a value
 * equals progressmax; every other value is ignored.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view

import com.fenrovex.cebm.miniprint.android.us.utils.visible

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

class PrintingProgressCollector(
    private val progressmax: Int,
    private val printQueueView: PrintQueueView
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        if (value == progressmax) {
            // Views must be changed on the UI thread, and the Flow may emit on another dispatcher.
            withContext(Dispatchers.Main) {
                printQueueView.binding?.dialogPrintingProcess?.printingDoneContainerPltII?.visible()
            }
        }
    }
}
