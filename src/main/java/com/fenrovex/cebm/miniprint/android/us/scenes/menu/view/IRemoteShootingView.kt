/*
 * Declares the callbacks a remote-shooting screen receives for shot start, end, other errors and
 * timed progress.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view

import com.fenrovex.cebm.miniprint.android.us.printer.model.TimerShoot
import com.fenrovex.cebm.miniprint.android.us.scenes.base.BasePrintingView

interface IRemoteShootingView : BasePrintingView {
    fun onStartShooting()
    fun onShootingEnd()
    fun onErrorElse()
    fun startProgress(selectedRemoteClass: TimerShoot)
}
