/*
 * Supplies a new PreCutSelectorPresenter on every call wherever a presenter factory function is
 * expected.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.precut

@Suppress("FunctionName", "ClassName")
internal object PreCutSelectorViewPresenterFactory : Function0<PreCutSelectorPresenter> {
    override fun invoke(): PreCutSelectorPresenter {
        return PreCutSelectorPresenter()
    }
}
