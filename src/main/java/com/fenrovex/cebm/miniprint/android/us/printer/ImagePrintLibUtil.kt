/*
 * Maps app values to the print preprocessing library's enums. A split count becomes a TileMode,
 * and the current printer's productCode_2 string becomes a Product.
 */
package com.fenrovex.cebm.miniprint.android.us.printer

import com.fenrovex.cebm.printPreprocessing.Product
import com.fenrovex.cebm.printPreprocessing.TileMode

object ImagePrintLibUtil {
    /**
     * Only 1, 4 and 9 are recognised. Any other count, such as 2, falls through to
     * TileMode.UNKNOWN.
     */
    fun getTileMode(splitPrint: Int): TileMode {
        when(splitPrint){
            1 -> {
                return TileMode.SPLIT_PRINT_NONE
            }
            4 -> {
                return TileMode.SPLIT_PRINT_FOUR
            }
            9 -> {
                return TileMode.SPLIT_PRINT_NINE
            }
        }
        return TileMode.UNKNOWN
    }

    fun getProduct(): Product {
        // Matching is on exact strings. A null current printer, a null productCode_2 or an
        // unlisted code such as "0x03" all end at the PV_223 default, which is also what "0x20",
        // "0x21" and "0x22" map to.
        PrinterService.getInstance().getCurrentPrinter()?.productCode_2?.let {
            when (it) {
                "0x00" -> {
                    return Product.PV_123_GEN_1
                }
                "0x01" -> {
                    return Product.PV_123_GEN_2
                }
                "0x02" -> {
                    return Product.PV_123_GEN_3
                }
                "0x10" -> {
                    return Product.ZV_123
                }
                "0x11" -> {
                    return Product.ZV_223
                }
                "0x20" -> {
                    return Product.PV_223
                }
                "0x21" -> {
                    return Product.PV_223
                }
                "0x22" -> {
                    return Product.PV_223
                }
            }
        }
        return Product.PV_223
    }
}
