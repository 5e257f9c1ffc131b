/*
 * Receives each picked color as an int; the default does nothing.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting.viewcustom

interface ColorProgressListener {
    fun onColorProgressSelected(color: Int) {}
}
