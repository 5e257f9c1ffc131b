/*
 * Runnable whose run only calls PrintQueueView.checkAndShowPrinterGuide, so that check can be
 * posted or scheduled like any task.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view

import android.view.View

internal class PrinterGuidePreDrawRunnable(
    private val mView: View,
    private val printQueueView: PrintQueueView
) : Runnable {
    override fun run() {
        printQueueView.checkAndShowPrinterGuide()
    }
}
