/*
 * Printing presenter for the collage preview whose printer-info check always passes, returning
 * true without inspecting anything.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.collage.presenter

import com.fenrovex.cebm.miniprint.android.us.scenes.base.BasePrintingPresenter
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.view.CollagePreviewView

class CollageSelectorPresenter: BasePrintingPresenter<CollagePreviewView>() {
    override fun checkingPrinterInfo(): Boolean {
        return true
    }
}
