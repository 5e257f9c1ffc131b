/*
 * Decides from the region code whether Leanplum and Amplitude tracking may run, and which Leanplum
 * key pair to use. Each method first calls ensureLoadedMetaData and then reads the region, so
 * callers need not prepare anything or call in any order. Leanplum is allowed for us_canada and
 * jpn, while Amplitude is allowed only for us_canada.
 */
package com.fenrovex.cebm.miniprint.android.us.utils.tracking

import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.utils.CanonLocationHelper
import com.fenrovex.cebm.miniprint.android.us.utils.getRegion

object TrackingHelper {

    /**
     * Built on first use from the application instance, so the application must exist before any
     * check here runs.
     */
    private val canonLocationHelper by lazy { CanonLocationHelper.getInstances(PhotoPrinterApplication.instance) }

    // Japan and US/Canada Region
    fun isAvailableLeanPlumTracking() : Boolean {
        canonLocationHelper.ensureLoadedMetaData()
        return when (canonLocationHelper.getRegion().code) {
            "us_canada" -> {
                true
            }
            "jpn" -> {
                true
            }
            else -> {
                false
            }
        }
    }

    // US/Canada
    fun isAvailableAmplitudeTracking() : Boolean {
        canonLocationHelper.ensureLoadedMetaData()
        return canonLocationHelper.getRegion().code == "us_canada"
    }

    // Get key by Region
    fun getKeyForLeanplum(): Pair<String, String> {
        canonLocationHelper.ensureLoadedMetaData()
        val code = canonLocationHelper.getRegion().code
        return when (code) {
            "us_canada" -> {
                // First is the app ID, second the production key.
                Pair("YOUR_LEANPLUM_US_APP_ID", "YOUR_LEANPLUM_US_PROD_KEY")
            }
            "jpn" -> {
                Pair("YOUR_LEANPLUM_JP_APP_ID", "YOUR_LEANPLUM_JP_PROD_KEY")
            }
            else -> {
                // Callers should check isAvailableLeanPlumTracking first, because any other region
                // throws; for example, code "eu" gives "Invalid regionCode eu".
                throw IllegalArgumentException("Invalid regionCode $code")
            }
        }
    }

}
