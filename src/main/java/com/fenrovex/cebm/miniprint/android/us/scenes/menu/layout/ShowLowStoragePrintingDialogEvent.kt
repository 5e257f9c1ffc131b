/*
 * Layouts-screen event with no payload, declared as one singleton object.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout

object ShowLowStoragePrintingDialogEvent : LayoutsEvent
