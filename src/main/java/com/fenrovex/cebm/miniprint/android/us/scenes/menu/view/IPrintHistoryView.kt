package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view

import com.fenrovex.cebm.miniprint.android.us.dataholder.model.PrintingImageEntity
import com.fenrovex.cebm.miniprint.android.us.scenes.base.BasePrintingView

/**
 * The tracking methods receive the affected PrintingImageEntity rather than a position.
 */
interface IPrintHistoryView : BasePrintingView {
    /**
     * Show the history of printing images.
     *
     * @param histories - previous printing images.
     */
    fun showPrintHistory(histories: List<PrintingImageEntity>)

    /**
     * track event when user tap on delete item
     *
     * @param img - image info
     */
    fun trackingDeletePrintHistory(img: PrintingImageEntity)

    /**
     * tracking event reprint print history
     */
    fun trackingReprintPrintHistory(img: PrintingImageEntity)
}
