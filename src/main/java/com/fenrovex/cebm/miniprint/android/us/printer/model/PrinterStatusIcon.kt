/*
 * Describes a printer's status as an icon drawable, a connection flag and a battery level. The
 * companion sorts a battery value into a BatteryLevel range, then swaps to the Pluto A variant
 * when the product code calls for it. While SharedPreferenceCommon.isCloseOnboarding() is false, a
 * connected printer gets the unconnected icon whatever its battery.
 */
package com.fenrovex.cebm.miniprint.android.us.printer.model

import androidx.annotation.DrawableRes
import com.fenrovex.cebm.miniprint.android.us.ConfigurationConstant.BatteryLevel
import com.fenrovex.cebm.miniprint.android.us.utils.SharedPreferenceCommon

data class PrinterStatusIcon(@DrawableRes val iconID: Int, val isConnected: Boolean,
                             val batteryLevel: Int) {
  companion object {
    /**
     * Ranges are tested in order. FULL includes its end while the other ranges exclude theirs, and
     * a value that falls in none of them maps to UN_CONNECTED.
     */
    fun getBatteryConfig(battery: Int, isPlutoA: Boolean): BatteryLevel {
      return when (battery) {
                in BatteryLevel.FULL.start..BatteryLevel.FULL.end      -> getBatteryConfigByLevel(
                  isPlutoA,
                  BatteryLevel.FULL
                )

                in BatteryLevel.MEDIUM.start..<BatteryLevel.MEDIUM.end -> getBatteryConfigByLevel(
                  isPlutoA,
                  BatteryLevel.MEDIUM
                )

                in BatteryLevel.LOW.start..<BatteryLevel.LOW.end       -> getBatteryConfigByLevel(
                  isPlutoA,
                  BatteryLevel.LOW
                )

                in BatteryLevel.WARNING.start..<BatteryLevel.WARNING.end -> getBatteryConfigByLevel(
                  isPlutoA,
                  BatteryLevel.WARNING
                )

                else                                                   -> getBatteryConfigByLevel(
                  isPlutoA,
                  BatteryLevel.UN_CONNECTED
                )
            }
    }

    /**
     * Any level other than the four base ones, UN_CONNECTED included, becomes
     * UN_CONNECTED_PLUTO_A.
     */
    private fun getBatteryConfigByLevel(
        isPlutoA: Boolean,
        batteryLevel: BatteryLevel
    ): BatteryLevel {
        return if (isPlutoA) {
            when (batteryLevel) {
                BatteryLevel.FULL -> BatteryLevel.FULL_PLUTO_A
                BatteryLevel.MEDIUM -> BatteryLevel.MEDIUM_PLUTO_A
                BatteryLevel.LOW -> BatteryLevel.LOW_PLUTO_A
                BatteryLevel.WARNING -> BatteryLevel.WARNING_PLUTO_A
                else -> BatteryLevel.UN_CONNECTED_PLUTO_A
            }
        } else {
            batteryLevel
        }
    }

    fun getPrinterStatusIcon(productCode: Int, batteryLevel: Int): PrinterStatusIcon {
        // Product codes 0x10 and 0x11 select the Pluto A icons.
        val isPlutoA = productCode == 0x10 || productCode == 0x11
        val icon = if (!SharedPreferenceCommon.isCloseOnboarding()) {
            if (isPlutoA) BatteryLevel.UN_CONNECTED_PLUTO_A else BatteryLevel.UN_CONNECTED
        } else {
            getBatteryConfig(batteryLevel, isPlutoA)
        }
        return PrinterStatusIcon(icon.iconID, true, batteryLevel)
    }

    /**
     * Passes -1 as the battery value, so the icon comes from whichever range holds -1, or from
     * UN_CONNECTED if none does. A null device uses the non-Pluto A set.
     */
    fun getPrinterStatusIcon(disconnectedDevice: PrinterInfo?): PrinterStatusIcon {
        val isPlutoA = disconnectedDevice != null &&
            (disconnectedDevice.productCode == 0x10 || disconnectedDevice.productCode == 0x11)
        return PrinterStatusIcon(getBatteryConfig(-1, isPlutoA).iconID, false, -1)
    }
  }
}
