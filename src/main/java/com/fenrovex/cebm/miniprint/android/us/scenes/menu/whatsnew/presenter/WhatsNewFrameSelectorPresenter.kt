/*
 * Presenter for the frame selector view that reuses the shared printing presenter and makes
 * checkingPrinterInfo always return true.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.whatsnew.presenter

import com.fenrovex.cebm.miniprint.android.us.scenes.base.BasePrintingPresenter
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.whatsnew.effect.view.WhatsNewFrameSelectorView

class WhatsNewFrameSelectorPresenter : BasePrintingPresenter<WhatsNewFrameSelectorView>() {
    override fun checkingPrinterInfo() = true
}
