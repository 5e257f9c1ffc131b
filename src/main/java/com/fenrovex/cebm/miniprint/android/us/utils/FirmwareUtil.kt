/*
 * Compares dotted numeric firmware versions part by part, for example against
 * FIRMWARE_VERSION_SUPPORT_LIVE_VIEW.
 */
package com.fenrovex.cebm.miniprint.android.us.utils

import kotlin.math.min

object FirmwareUtil {

    const val FIRMWARE_VERSION_SUPPORT_LIVE_VIEW = "1.1.5"

    /**
    * Compare 2 firmware version
    * return: 1: fw1 > fw2, 0: fw1 = fw2, -1: fw1 < fw2
    */
    fun compareVersion(fw1: String, fw2: String): Int {
        return when {
            compareVersionString(fw1, fw2) == 1 -> 1
            compareVersionString(fw1, fw2) == 0 -> 0
            else -> -1
        }
    }

    private fun compareVersionString(v1: String, v2: String): Int {
        val v1List = v1.split(".")
        val v2List = v2.split(".")

        // Only as many parts as the shorter version has are compared, and the first differing part
        // decides, so 1.2.0 beats 1.1.5.
        for (i in 0 until min(v1List.size, v2List.size)) {
            when {
                compareNumberString(v1List[i], v2List[i]) == 1 -> {
                    return 1
                }
                compareNumberString(v1List[i], v2List[i]) == -1 -> {
                    return -1
                }
            }
        }
        return 0
    }

    private fun compareNumberString(v1: String, v2: String): Int {
        return when {
            // Each part goes through toInt, so a non-numeric part throws NumberFormatException.
            v1.toInt() > v2.toInt() -> 1
            v1.toInt() < v2.toInt() -> -1
            else -> 0
        }
    }
}
