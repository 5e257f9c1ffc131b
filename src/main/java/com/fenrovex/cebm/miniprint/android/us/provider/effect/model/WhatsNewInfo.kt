package com.fenrovex.cebm.miniprint.android.us.provider.effect.model

/**
 * One What's New banner: the entity's id, title, region and order, then the fields of the banner
 * picked for the region (languages, image_url_full, url, type) and the local path of its image.
 */
data class WhatsNewInfo(
    var id: Int?,
    var title: String?,
    var region: String?,
    var order: Int?,
    var languages: String?,
    var image_url: String?,
    var url: String?,
    var type: Int?,
    var actualPath: String?
)
