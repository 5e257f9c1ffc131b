/*
 * Layouts-screen event whose only payload is a bitmap.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout

import android.graphics.Bitmap

data class GetBitmapMergeStickerSucceeded(
    val bitmap: Bitmap
) : LayoutsEvent
