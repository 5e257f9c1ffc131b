/*
 * Holds a clock value plus GPS reference and coordinate fields, and converts the clock to a Date
 * through TimeUtils. The companion converts between a reference byte and its hemisphere letter.
 */
package com.fenrovex.cebm.miniprint.android.us.printer.model

import com.fenrovex.cebm.miniprint.android.us.utils.TimeUtils
import java.util.Date

data class PrinterInfo3(
  var clock: Long,
  var GPSLatitudeRef: Int,
  var GPSLatitude: Float,
  var GPSLongtudeRef: Int,
  var GPSLongtude: Float
) {
  fun getTime(): Date {
    return TimeUtils.convertTimestamp(clock)
  }

  companion object {
    fun getNOrSText(gps: Byte): String {
      return when (gps.toInt().toChar()) {
        'N'  -> "N"
        'S'  -> "S"
        'E'  -> "E"
        else -> "W"
      }
    }

    /**
     * A compass of 0 picks N or S and any other value picks E or W. Zero counts as negative, so
     * getNOrS(0.0, 1) gives 'W'.
     */
    fun getNOrS(gps: Double, compass: Int): Byte {
      return if (compass == 0) {
        // N,S
        if (gps > 0) {
          'N'.code.toByte()
        } else {
          'S'.code.toByte()
        }
      } else {
        // E,W
        if (gps > 0) {
          'E'.code.toByte()
        } else {
          'W'.code.toByte()
        }
      }
    }
  }
}
