/*
 * Shows the printer status icon and follows the status LiveData from PrinterService once
 * bindLifecycleOwner is called. Each emission goes to setPrinterStatus, which uses the last icon
 * id and connection state to skip repeated work. When the localized disconnected title is blank,
 * the icon is shifted down while disconnected, since no text label marks that state.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.common

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.LifecycleOwner

import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterService
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterStatusIcon
import com.fenrovex.cebm.miniprint.android.us.utils.CanonLocationHelper

class PrinterStatusIconView(context: Context, attrs: AttributeSet) : AppCompatImageView(context, attrs) {

    /**
     * -1 matches no resource id, so the first status always sets an image.
     */
    private var mLastIconId: Int
    private var mIsConnected: Boolean
    private val locationHelper = CanonLocationHelper.getInstance()
    private val disconnectedText: String

    init {
        this.mLastIconId = -1
        // Starts as connected, so a first connected status leaves translationY at 0 and only a
        // disconnect shifts it.
        this.mIsConnected = true
        // Read once, when the view is constructed.
        this.disconnectedText = locationHelper.getLocalizedString(R.string.printerStatusIconDisconnectedTitle).trim()
    }

    fun setPrinterStatus(icon: PrinterStatusIcon) {
        // Only update if the icon ID changes
        if (icon.iconID != mLastIconId) {
            setImageResource(icon.iconID)
            mLastIconId = icon.iconID
        }
        // If the disconnected label is empty, shift the icon based on the connected state
        if (disconnectedText.isEmpty() && icon.isConnected != mIsConnected) {
            // Connected resets the shift to 0; disconnected moves the icon down by the no-text
            // dimension.
            translationY = if (icon.isConnected)
                0f
            else resources.getDimension(R.dimen.printer_status_icon_translation_y_no_text)
            mIsConnected = icon.isConnected
        }
    }

    fun bindLifecycleOwner(lifecycleOwner: LifecycleOwner) {
        val printerService = PrinterService.getInstance()
        // The observer is bound to the owner's lifecycle and expects non-null icons, because a
        // null emission throws at !!.
        printerService.getStatusIcon().observe(lifecycleOwner) { icon ->
            setPrinterStatus(icon!!)
        }
    }
}
