package com.fenrovex.cebm.miniprint.android.us.scenes.precut

@Suppress("FunctionName", "ClassName")
internal object PreCutSelectorViewForgotPasswordAction : Function1<Boolean, Unit> {
    /**
     * Ignores whether the token was refreshed; no action follows.
     */
    override fun invoke(isRefreshToken: Boolean) {}
}
