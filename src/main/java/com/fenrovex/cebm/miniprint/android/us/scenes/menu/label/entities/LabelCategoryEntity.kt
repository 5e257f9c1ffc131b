package com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.entities

/**
 * Every field is nullable and mutable; the converters copy values without checks.
 */
data class LabelCategoryEntity(
    var categoryID: Int?,
    var name: String?,
    var thumbnailUrl: String?,
    var priority: Int?,
    var version: Int?,
    var region: String?,
)
