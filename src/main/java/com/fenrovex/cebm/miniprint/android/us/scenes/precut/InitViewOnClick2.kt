/*
 * Wraps PreCutSelectorView.onClick as a View-to-Unit function, so it can serve as a click handler.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.precut

import android.view.View

internal class InitViewOnClick2(
     private val view: PreCutSelectorView
) : Function1<View, Unit> {

    override fun invoke(clickedView: View) {
        view.onClick(clickedView)
    }
}
