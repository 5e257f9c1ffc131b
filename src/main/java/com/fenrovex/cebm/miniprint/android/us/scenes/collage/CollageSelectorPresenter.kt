package com.fenrovex.cebm.miniprint.android.us.scenes.collage

import com.fenrovex.cebm.miniprint.android.us.scenes.base.BasePrintingPresenter

/**
 * Presenter for CollageSelectorView that inherits printing behaviour and makes checkingPrinterInfo
 * always report true.
 */
class CollageSelectorPresenter : BasePrintingPresenter<CollageSelectorView>() {
    override fun checkingPrinterInfo(): Boolean {
        return true
    }
}
