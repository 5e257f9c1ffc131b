/*
 * Two font sources, SERVER and DEFAULT, that FontState switches between.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.font_state

enum class FontMode {
    SERVER, DEFAULT
}
