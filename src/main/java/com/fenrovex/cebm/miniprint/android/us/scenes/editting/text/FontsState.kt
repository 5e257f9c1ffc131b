/*
 * Immutable fonts screen state. Each update copies it and replaces one list, so switching between
 * server and default fonts keeps the other list as it was.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting.text

import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.FontDefault
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.data.model.Font
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.font_state.FontMode

data class FontsState(
    val loading: Boolean = false,
    val fontState: FontMode = FontMode.DEFAULT,
    val fonts: List<Font> = arrayListOf(),
    val fontsDefault: List<FontDefault> = arrayListOf(),
)
