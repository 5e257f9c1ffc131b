/*
 * Presenter for the pre-cut selector screen that shows or hides a loading guard while the shared
 * effect synchronize task runs. On entry it marks the manager as being on the editing screen and
 * waits for synchronization to finish. On exit it asks the manager to synchronize again.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.precut

import com.fenrovex.cebm.miniprint.android.us.provider.effect.synchronize.ISynchronizeEffectManager
import com.fenrovex.cebm.miniprint.android.us.provider.effect.synchronize.SynchronizeEffectManager
import com.fenrovex.cebm.miniprint.android.us.scenes.base.BasePrintingPresenter

class PreCutSelectorPresenter : BasePrintingPresenter<PreCutSelectorView>() {
    private val mSynchronizeEffectManager: ISynchronizeEffectManager =
        SynchronizeEffectManager.getInstance()

    /**
     * Always reports true for the printer-info check inherited from the base presenter.
     */
    override fun checkingPrinterInfo() = true

    fun startCheckSynchronizeEffectStatus() {
        if (mSynchronizeEffectManager.isSynchronizeTaskRunning()) {
            view?.showSynchronizeLoadingPrevent(true)
        } else {
            view?.showSynchronizeLoadingPrevent(false)
        }
        mSynchronizeEffectManager.setFlagOnEditingScreen(true)
        // The callback hides the guard once synchronization is complete; if no view is attached,
        // the call is skipped.
        mSynchronizeEffectManager.checkSynchronizeEffectCompletely {
            view?.showSynchronizeLoadingPrevent(false)
        }
    }

    fun startSynchronizeAgainWhenExit() {
        mSynchronizeEffectManager.checkSynchronizeOnExitEditingMode()
    }
}
