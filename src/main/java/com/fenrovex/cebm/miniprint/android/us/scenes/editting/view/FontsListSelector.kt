/*
 * Selector function that reads only the font list out of a FontsState.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting.view

import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.FontsState
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.data.model.Font

object FontsListSelector : ((FontsState) -> List<Font>) {
    override fun invoke(state: FontsState): List<Font> = state.fonts
}
