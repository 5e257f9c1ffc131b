/*
 * Passes each clicked view straight to PreCutSelectorView.onClick; it holds no state of its own.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.precut

import android.view.View

internal class InitViewOnClick3(
    private val view: PreCutSelectorView
) : Function1<View, Unit> {

    override fun invoke(clickedView: View) {
        view.onClick(clickedView)
    }
}
