/*
 * Singleton (Boolean) -> Unit callback that takes an isRefreshToken flag and holds no state.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.base

object PrintImageOpenForgotPasswordWebView : ((Boolean) -> Unit) {
    override fun invoke(isRefreshToken: Boolean) {
    }
}
