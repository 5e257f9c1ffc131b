/*
 * Holds one label's fields: ids, ordering, version, remote thumbnail and download URLs with
 * optional local paths, and a layer string.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.model

data class LabelInfo (
    var id: Int?,
    var title: String?,
    var category: Int?,
    var order: Int?,
    var version: Int?,
    var thumbnailUrl: String,
    var thumbnailPath: String? = null,
    var downloadUrl: String,
    var downloadPath: String? = null,
    var layer: String?
)
