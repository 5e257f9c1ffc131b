/*
 * Saves the edited image and takes a complete callback; both flags default to false.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting.view

interface ISaveBeforeReceiveImage {
    fun saveEditingImage(isReceiveNotification: Boolean = false, isWhatsNew: Boolean? = false, complete: () -> Unit)
}
