/*
 * While isAppForceForceGround is true, sets the animation position from timeout, then runs
 * printingAnimation with the same arguments.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view

import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication

fun PrintQueueView.startPrintingAnimation(timeout: Long, animationDuraion: Long, maxtranlate: Float) {
    if (PhotoPrinterApplication.instance.isAppForceForceGround) {
        setUpPrintingAnimationPosition(timeout)
        printingAnimation(timeout, animationDuraion, maxtranlate)
    }
}
