/*
 * Reports whether Amplitude tracking applies, which is true only when the loaded region code is
 * "us_canada".
 */
package com.fenrovex.cebm.miniprint.android.us.utils.tracking

import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.utils.CanonLocationHelper

object AmplitudeHelper {
    private val canonLocationHelper by lazy {
        CanonLocationHelper.getInstances(
            PhotoPrinterApplication.getInstance()
        )
    }

    fun isAvailableAmplitude(): Boolean {
        // Loads the metadata first so that region is read from loaded data.
        canonLocationHelper.ensureLoadedMetaData()
        return canonLocationHelper.region.code == "us_canada"
    }
}
