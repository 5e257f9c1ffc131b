/*
 * Printing presenter for the main browser view, whose checkingPrinterInfo always returns true.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.browser.view

import com.fenrovex.cebm.miniprint.android.us.scenes.base.BasePrintingPresenter

class MainBrowserViewPresenter : BasePrintingPresenter<IMainBrowserView>() {

    override fun checkingPrinterInfo(): Boolean = true
}
