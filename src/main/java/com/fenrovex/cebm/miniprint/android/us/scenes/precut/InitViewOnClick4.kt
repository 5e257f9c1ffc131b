/*
 * Forwards a click on any view to the PreCutSelectorView's onClick, as a plain function.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.precut

import android.view.View

internal class InitViewOnClick4(
     private val view: PreCutSelectorView
) : Function1<View, Unit> {

    override fun invoke(clickedView: View) {
        view.onClick(clickedView)
    }
}
