/*
 * Layouts-screen event whose only payload is the isSharedImage flag.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout

data class AcceptPrintingQueue(
    val isSharedImage: Boolean
) : LayoutsEvent
