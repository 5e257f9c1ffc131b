/*
 * Two zoom levels that set how many columns the material grid shows.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.browser.view

enum class ModeZoom {
    ZOOM_IN,
    ZOOM_OUT,
}
