/*
 * Layouts-screen event whose only payload is a single downloaded flag.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout

data class LayoutExistDownloaded(
    val downloaded: Boolean
) : LayoutsEvent
