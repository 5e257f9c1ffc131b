/*
 * Print-queue screen presenter that adds nothing to NFCReaderPresenter and binds it to
 * NFCReaderView.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.presenter

import com.fenrovex.cebm.miniprint.android.us.scenes.base.NFCReaderPresenter
import com.fenrovex.cebm.miniprint.android.us.scenes.base.NFCReaderView

class PrintQueueActivityPresenter : NFCReaderPresenter<NFCReaderView>()
