/*
 * Contract with one operation that starts a font data sync.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.data.provider

interface IFontsProvider {
    fun syncFontsData()
}
