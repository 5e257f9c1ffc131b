/*
 * Sets the shared goPrintComplete flag to true, so code holding the same BooleanRef sees it.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.precut

import kotlin.jvm.internal.Ref

@Suppress("FunctionName", "ClassName")
internal class PreCutSelectorViewPrintCompleteAction(private val goPrintComplete: Ref.BooleanRef) : Function0<Unit> {
    override fun invoke() {
        goPrintComplete.element = true
    }
}
