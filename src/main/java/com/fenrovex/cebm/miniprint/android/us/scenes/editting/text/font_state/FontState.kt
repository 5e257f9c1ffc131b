/*
 * Single shared, mutable FontMode for the whole process, starting at DEFAULT.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.font_state

object FontState {
    var state: FontMode = FontMode.DEFAULT
}
