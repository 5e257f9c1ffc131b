/*
 * Runs printingAnimation with the given arguments only while isAppForceForceGround is true,
 * skipping the position setup that startPrintingAnimation does first.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view

import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication

fun PrintQueueView.continuePrintingAnimation(
    timeout: Long,
    animationDuraion: Long,
    maxtranlate: Float
) {
    if (PhotoPrinterApplication.instance.isAppForceForceGround) {
        printingAnimation(timeout, animationDuraion, maxtranlate)
    }
}
