/*
 * Shows a printer's battery state as an image: PrinterInfo.getBatteryConfig picks the level and
 * setImageResource shows its icon.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.common

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import com.fenrovex.cebm.miniprint.android.us.ConfigurationConstant
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterInfo

class PrinterBatteryView(context: Context?, attrs: AttributeSet?) : ImageView(context, attrs) {
    companion object{
        const val CONTAINS_NAME_PLUTO_A = "Instant Camera"
    }

    /**
     * Starts at UN_CONNECTED, but no icon is set until setBattery is first called.
     */
    private var mBattery = ConfigurationConstant.BatteryLevel.UN_CONNECTED

      fun setBattery(battery: Int?,printerInfo: PrinterInfo) {
        // The second argument is true only when the printer's display name contains
        // CONTAINS_NAME_PLUTO_A, and the match is case-sensitive.
        mBattery = PrinterInfo.getBatteryConfig(battery,printerInfo.getDisplayName().contains(CONTAINS_NAME_PLUTO_A))
        setImageResource(mBattery.iconID)
    }
}
