/*
 * Holds a nullable path and a nullable Bitmap, both reassignable after construction.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.whatsnew.effect.model

import android.graphics.Bitmap

data class ImageInfo(
    var path: String?,
    var bitmap: Bitmap?
)
