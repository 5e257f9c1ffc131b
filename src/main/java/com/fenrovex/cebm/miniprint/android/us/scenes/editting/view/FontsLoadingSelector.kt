/*
 * Selector function that reads only the loading flag out of a FontsState.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting.view

import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.FontsState

object FontsLoadingSelector : ((FontsState) -> Boolean) {
    override fun invoke(state: FontsState): Boolean = state.loading
}
