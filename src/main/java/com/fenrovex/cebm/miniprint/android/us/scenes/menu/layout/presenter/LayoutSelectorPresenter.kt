/*
 * Presenter for the layout selector view, built on the base printing presenter, whose printer-info
 * check override returns true unconditionally.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.presenter

import com.fenrovex.cebm.miniprint.android.us.scenes.base.BasePrintingPresenter
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.view.LayoutSelectorView2

class LayoutSelectorPresenter : BasePrintingPresenter<LayoutSelectorView2>() {

    override fun checkingPrinterInfo(): Boolean {
        return true
    }
}
