/*
 * Discards the button id it receives; used as a dialog callback with no follow-up.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.precut

@Suppress("FunctionName", "ClassName")
internal object PreCutSelectorViewOnClickIntAction : Function1<Int, Unit> {
    override fun invoke(idButton: Int) {}
}
