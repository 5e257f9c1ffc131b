/*
 * Lists the three scale modes a photo edit can use.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting.view

enum class PhotoEditScaleMode {
    FREEFORM,
    CONTAIN,
    COVER
}
