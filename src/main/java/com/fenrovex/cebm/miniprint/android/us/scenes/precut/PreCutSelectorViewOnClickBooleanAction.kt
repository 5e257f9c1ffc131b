/*
 * Ignores its Boolean argument and does nothing, for callbacks with no follow-up.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.precut

@Suppress("FunctionName", "ClassName")
internal object PreCutSelectorViewOnClickBooleanAction : Function1<Boolean, Unit> {
    override fun invoke(p1: Boolean) {}
}
