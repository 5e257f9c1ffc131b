/*
 * Reads the device location through ImageHelper and returns latitude or longitude rounded to four
 * decimals. It returns 0.0 when no location is known or the selector is neither constant.
 */
package com.fenrovex.cebm.miniprint.android.us.utils

import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import java.text.DecimalFormat

object GPSUtils {
    const val LATITUDE = 0
    const val LONGTITUDE = 1

    fun getGPS(gps: Int): Double{
        val loc = ImageHelper.getLocation(PhotoPrinterApplication.getInstance())
        // Rounds to at most four decimals: 35.681236 becomes 35.6812.
        val numberFormat = DecimalFormat("#.####")
        return if(loc!=null){
            when(gps){
                LATITUDE -> {
                    val lat = loc.latitude
                    return try {
                        numberFormat.format(lat).replace(',', '.').toDouble()
                    }catch (e: Exception){
                        e.printStackTrace()
                        return 0.0
                    }
                }
                LONGTITUDE -> {
                    val long = loc.longitude
                    return try {
                        numberFormat.format(long).replace(',', '.').toDouble()
                    }catch (e: Exception){
                        e.printStackTrace()
                        return 0.0
                    }
                }
                else -> {0.0}
            }
        }else{
            0.0
        }
    }
}
