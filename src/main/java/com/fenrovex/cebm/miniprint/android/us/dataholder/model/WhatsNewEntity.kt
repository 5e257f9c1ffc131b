package com.fenrovex.cebm.miniprint.android.us.dataholder.model

/**
 * Every field is nullable, so callers must handle absent values.
 */
data class WhatsNewEntity(
    var id: Int?,
    var title: String?,
    var region: String?,
    var order: Int?,
    var version: Int?,
    var bannerImage: String?
)
