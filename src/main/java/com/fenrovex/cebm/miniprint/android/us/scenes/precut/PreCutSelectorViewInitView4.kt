/*
 * Forwards each clicked View to receiver.onClick, so the screen's click logic can be attached as a
 * function.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.precut

import android.view.View

@Suppress("FunctionName", "ClassName")
internal class PreCutSelectorViewInitView4(private val receiver: PreCutSelectorView) : Function1<View, Unit> {
    override fun invoke(clickedView: View) {
        receiver.onClick(clickedView)
    }
}
