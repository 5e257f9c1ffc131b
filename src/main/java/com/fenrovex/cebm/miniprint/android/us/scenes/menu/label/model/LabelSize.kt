/*
 * Plain holder for one label's size entry: identifiers, ordering, version, region, thumbnail
 * locations and layer, each field nullable.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.model

data class LabelSize(
    var id: Int?,
    var title: String?,
    var category: Int?,
    var order: Int?,
    var version: Int?,
    var region: String?,
    var thumbnail_url: String?,
    var thumbnail_path: String?,
    var thumbnail_image_url: String?,
    var thumbnail_image_path: String?,
    var layer: String?,
)
