package com.fenrovex.cebm.miniprint.android.us.dataholder.model

/**
 * Only effectID has a default, 0; both paths and region may be null.
 */
data class CustomFrame(
    var effectID: Int = 0,
    var thumbnailPath: String?,
    var actualPath: String?,
    var region: String?
)
