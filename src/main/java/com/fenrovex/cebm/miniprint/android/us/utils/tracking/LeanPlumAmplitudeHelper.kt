/*
 * Decides from the region code of a lazily created location helper whether the Leanplum and
 * Amplitude trackers apply, and which Leanplum key pair to use. Each function calls
 * ensureLoadedMetaData before it reads region.code.
 */
package com.fenrovex.cebm.miniprint.android.us.utils.tracking

import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.utils.CanonLocationHelper

object LeanPlumAmplitudeHelper {

    /**
     * Built on first use from PhotoPrinterApplication.instance, so that instance must be set
     * before any function here runs.
     */
    private val canonLocationHelper: CanonLocationHelper by lazy { CanonLocationHelper.getInstances(PhotoPrinterApplication.instance) }

    fun isAvailableLeanPlum(): Boolean {
        canonLocationHelper.ensureLoadedMetaData()
        // Leanplum covers both "us_canada" and "jpn"; any other code gives false.
        return when (canonLocationHelper.region.code) {
            "us_canada",
            "jpn" -> true
            else -> false
        }
    }

    fun isAvailableAmplitude(): Boolean {
        canonLocationHelper.ensureLoadedMetaData()
        // Amplitude covers only "us_canada", so "jpn" gives true for Leanplum but false here.
        return canonLocationHelper.region.code == "us_canada"
    }

    fun getKeyForLeanPlum(): Pair<String, String> {
        canonLocationHelper.ensureLoadedMetaData()
        // Matches the same two codes as isAvailableLeanPlum, and any other code throws
        // IllegalArgumentException, so callers should check that function first.
        return when (val code = canonLocationHelper.region.code) {
            "us_canada" -> Pair(
                    "LEANPLUM_APP_ID_US_PLACEHOLDER",
                    "LEANPLUM_PROD_KEY_US_PLACEHOLDER")
            "jpn" -> Pair(
                    "LEANPLUM_APP_ID_JP_PLACEHOLDER",
                    "LEANPLUM_PROD_KEY_JP_PLACEHOLDER")
            else -> throw IllegalArgumentException("Invalid regionCode $code")
        }
    }
}
