package com.fenrovex.cebm.miniprint.android.us.scenes.precut

@Suppress("FunctionName", "ClassName")
internal object PreCutSelectorViewForgotPasswordAction : Function1<Boolean, Unit> {
    /**
     * Ignores whether the page is shown; no action follows.
     */
    override fun invoke(isShow: Boolean) {}
}
