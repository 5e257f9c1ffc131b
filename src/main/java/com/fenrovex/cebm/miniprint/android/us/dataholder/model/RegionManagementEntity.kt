/*
 * Holds regions that Gson parses from the JSON "region" key, together with a version string.
 */
package com.fenrovex.cebm.miniprint.android.us.dataholder.model

import com.google.gson.annotations.SerializedName

class RegionManagementEntity {

    @SerializedName("region")
    var regions: List<RegionEntity> = emptyList()

    var version: String = ""
}
