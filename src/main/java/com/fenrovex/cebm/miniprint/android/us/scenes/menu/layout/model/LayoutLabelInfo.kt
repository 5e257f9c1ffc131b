/*
 * Describes one layout label as a Serializable data class, where each required remote URL sits
 * beside an optional local path that defaults to null.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model

import java.io.Serializable

data class LayoutLabelInfo (
    var id:Int?,
    var title:String?,
    var category:Int?,
    var priority: Int?,
    var version:Int?,
    var maxImage:Int?,
    var thumbnailUrl: String,
    var thumbnailPath:String?= null,
    var resizeThumbnailUrl: String,
    var resizeThumbnailPath:String?= null,
    var downloadUrl: String,
    var downloadPath:String?= null,
    var exclusive:Int?,
    var layer:String?,
    var resizeDownloadThumbFrameUrl: String,
    var resizeDownloadThumbFramePath:String?= null,
) : Serializable
{
    // Read-only alias for id, so it is null whenever id is null.
    val identifier: Int?
        get() = id
}
