/*
 * Adapts the screen's click handling to a View callback by forwarding every clicked View to
 * receiver.onClick.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.precut

import android.view.View

@Suppress("FunctionName", "ClassName")
internal class PreCutSelectorViewInitView1(private val receiver: PreCutSelectorView) : Function1<View, Unit> {
    override fun invoke(clickedView: View) {
        receiver.onClick(clickedView)
    }
}
