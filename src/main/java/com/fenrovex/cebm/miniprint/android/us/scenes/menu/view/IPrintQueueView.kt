package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view

import com.fenrovex.cebm.miniprint.android.us.dataholder.model.PrintingImageEntity
import com.fenrovex.cebm.miniprint.android.us.scenes.base.BasePrintingView
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.model.ImageQueue

import java.util.ArrayList

/**
 * showTooltipPrintPause declares isForce = false here, and Kotlin forbids overrides from
 * redeclaring a default, so implementations inherit it. increaseItem and decreaseItem accept a
 * null ImageQueue along with a position. The queue list is a java.util.ArrayList, not a read-only
 * List.
 */
interface IPrintQueueView : BasePrintingView {

    /**
     * Show the list of images in the print queue.
     *
     * @param listPrintingImageQueue - images in the print queue.
     */
    fun onLoadListPrintingImage(listPrintingImageQueue: ArrayList<ImageQueue>)

    /**
     * Show the alert empty printqueue dialog.
     */
    fun showAlertEmptyQueueDialog(isBackToPreview: Boolean)

    /**
     * Show the sending image to printer (status printing), or not
     *
     * @param isPrinting - boolean param to indicate showing the printing status.
     */
    fun showSendingImage(isPrinting: Boolean)

    /**
     * Show Tooltip Print Pause
     */
    fun showTooltipPrintPause(isForce: Boolean = false)

    /**
     * Show Tooltip Print Resume
     */
    fun showTooltipPrintResume()

    /**
     * Increase item to list
     */
    fun increaseItem(imageQueue: ImageQueue?, position: Int)

    /**
     * Decrease item to list
     */
    fun decreaseItem(imageQueue: ImageQueue?, position: Int)

    /**
     * track on delete print queue item firebase event
     */
    fun trackingDeletePrintQueueItemFirebase(imgEntity: PrintingImageEntity)

    /**
     * track on pause print queue item firebase event
     */
    fun trackingPausePrintQueueItemFirebase(imgEntity: PrintingImageEntity)

    /**
     * track on unpause print queue item firebase event
     */
    fun trackingUnPausePrintQueueItemFirebase(imgEntity: PrintingImageEntity)

    /**
     * track on reorder print queue item firebase event
     */
    fun trackingReorderPrintQueueItemFirebase(imgEntity: PrintingImageEntity)

    /**
     * Track tapping on clone image firebase event
     */
    fun trackingPrintQueueClickedCloneFirebase(imgEntity: PrintingImageEntity)

    /**
     * Track tapping on Home icon firebase event
     */
    fun trackingPrintQueueClickedHomeFirebase()

    /**
     * Track tapping on minus button image firebase event
     */
    fun trackingPrintQueueClickedMinusFirebase(imgEntity: PrintingImageEntity)

    /**
     * Track and log on popup Back To Home
     */
    fun trackingDisplayedBackToHomeDialogFirebase()

    /**
     * track on displayed tooltip Tap To Pause Dialog
     */
    fun trackingDisplayedTooltipTapToPauseDialogFirebase()

    /**
     * track on displayed tooltip Tap To Resume Dialog
     */
    fun trackingDisplayedTooltipTapToResumeDialogFirebase()
}
