/*
 * Declares where the text editor gets its fonts: stored fonts, built-in defaults, and whether any
 * font file has been downloaded.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.domain.repository

import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.FontDefault
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.data.model.Font

interface FontsRepository {
    fun getFontsFromDB(): List<Font>
    fun getDefaultFonts(): List<FontDefault>
    fun checkExistDownloadedFont(): Boolean
}
