/*
 * Reports whether the current region splits marketing consent and privacy policy from the licence,
 * which EULAManager uses to build its default licence.
 */
package com.fenrovex.cebm.miniprint.android.us.localization

import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.utils.CanonLocationHelper

object RegionMode {

    private val canonLocationHelper by lazy {
        CanonLocationHelper
            .getInstances(PhotoPrinterApplication.getInstance())
    }

    val isSplitRegion: Boolean
        get() {
            // Runs on every access so metadata is loaded before the region code is read.
            canonLocationHelper.ensureLoadedMetaData()
            val regionCode = canonLocationHelper.region.code
            // these regions use separate marketing consent and privacy policy documents
            return regionCode.equals("cuk") || regionCode.equals("meu") || regionCode.equals("cfr")
        }

}
