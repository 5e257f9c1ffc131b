/*
 * Holds one layout's fields as nullable, mutable properties: id, title, category, order, version,
 * region, thumbnail locations and layer.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model

data class LayoutSize(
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
    var layer: String?
)
