/*
 * Reacts to a countdown of scanning time left. At zero it hides the smart sheet container and
 * resets the countdown through mPrinterService. View changes run on the main dispatcher and are
 * skipped when isPlutoII is true.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view

import com.fenrovex.cebm.miniprint.android.us.databinding.FragmentPrintQueueBinding
import com.fenrovex.cebm.miniprint.android.us.utils.gone
import com.fenrovex.cebm.miniprint.android.us.utils.visible

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

class ScanningTimeLeftCollector(
    private val printQueueView: PrintQueueView,
    private val binding: FragmentPrintQueueBinding
) : FlowCollector<Long> {
    // Hides the smart sheet container when no time is left, shows it while the time left is below the threshold
    override suspend fun emit(value: Long) {
        if (value == 0L) {
            withContext(Dispatchers.Main) {
                if (!printQueueView.isPlutoII()) {
                    binding.dialogPrintingProcess.smartsheetContainer.gone()
                }
            }
            // This runs after the Main block, on the collector's own context, so the reset happens
            // even when isPlutoII is true.
            printQueueView.mPrinterService.resetScanningTimeLeft()
        } else if (value < 10000L) {
            withContext(Dispatchers.Main) {
                if (!printQueueView.isPlutoII()) {
                    binding.dialogPrintingProcess.smartsheetContainer.visible()
                }
            }
        }
    }
}
