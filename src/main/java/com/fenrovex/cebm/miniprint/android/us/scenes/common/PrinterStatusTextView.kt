/*
 * Shows the printer battery percentage, or the disconnected title, and follows the same status
 * LiveData from PrinterService as the icon view. setPrinterStatus does nothing until the
 * onboarding-closed preference is set. It rewrites the text only when the battery level or the
 * connection state differs from the last values applied.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.common

import android.content.Context
import android.util.AttributeSet

import androidx.lifecycle.LifecycleOwner

import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterService
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterStatusIcon
import com.fenrovex.cebm.miniprint.android.us.utils.CanonLocationHelper
import com.fenrovex.cebm.miniprint.android.us.utils.LocaleHelper
import com.fenrovex.cebm.miniprint.android.us.utils.SharedPreferenceCommon

import java.text.NumberFormat

class PrinterStatusTextView(context: Context, attrs: AttributeSet) : AutoSizeLabelView(context, attrs) {

    private val format: NumberFormat
    /**
     * -1 differs from any real level, so the first connected status after onboarding always sets
     * the text.
     */
    private var mBatteryLevel = -1
    private var mIsConnected = true
    private val locationHelper = CanonLocationHelper.getInstance()
    private val disconnectedText: String

    init {
        // The percent format follows the number-format locale, so a battery level of 85 becomes
        // 0.85 and then "85%", or "85 %" in some locales.
        format = NumberFormat.getPercentInstance(LocaleHelper.numberFormatLocale)
        format.minimumFractionDigits = 0
        this.disconnectedText = locationHelper.getLocalizedString(R.string.printerStatusIconDisconnectedTitle).trim()
    }

    fun setPrinterStatus(icon: PrinterStatusIcon) {
        // While onboarding is open, updates are dropped and the cached values stay as they are, so
        // later emissions are compared against the last status actually shown.
        if (SharedPreferenceCommon.isCloseOnboarding &&
                (icon.batteryLevel != mBatteryLevel || icon.isConnected != mIsConnected)) {
            if (icon.isConnected) {
                setAutoResizeText(format.format(icon.batteryLevel / 100f))
            } else {
                setAutoResizeText(this.disconnectedText)
            }

            // The cache is updated after the text changes, so the next identical status is
            // skipped.
            mBatteryLevel = icon.batteryLevel
            mIsConnected = icon.isConnected
        }
    }

    fun bindLifecycleOwner(lifecycleOwner: androidx.lifecycle.LifecycleOwner) {
        val printerService = PrinterService.getInstance()
        // As in the icon view, each emission must be non-null, because !! throws on null.
        printerService.getStatusIcon().observe(lifecycleOwner) { icon ->
            setPrinterStatus(icon!!)
        }
    }
}
