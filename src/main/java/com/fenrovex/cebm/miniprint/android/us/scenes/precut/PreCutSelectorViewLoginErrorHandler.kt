/*
 * Handles the result of a login attempt made on the buy-paper path and always hides the loading
 * indicator before choosing a next step for the error code. Invalid credentials reopen the login
 * screen and set isClickBuyPaper, which the logging-state collector later uses to resume the
 * purchase after a successful login. A lock opens the forgot-password page, a temporary password
 * opens the change-password screen, and any other result tries buyPaper directly.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.precut

import android.os.Bundle
import android.os.Handler
import android.os.Looper

import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.scenes.common.AlertDialogUtils
import com.fenrovex.cebm.miniprint.android.us.userprofile.ChangePasswordScreen
import com.fenrovex.cebm.miniprint.android.us.userprofile.LoginCanonScreen
import com.fenrovex.cebm.miniprint.android.us.utils.Constant

@Suppress("FunctionName", "ClassName")
internal class PreCutSelectorViewLoginErrorHandler(private val view: PreCutSelectorView) : Function1<Constant.LoginError, Unit> {
    override fun invoke(errorLogin: Constant.LoginError) {
        view.hideLoading()
        when (errorLogin) {
            Constant.LoginError.INVALID_CREDENTIALS_CODE_401 -> {
                view.isClickBuyPaper = true
                view.addFragment(LoginCanonScreen())
            }

            Constant.LoginError.LOCK_CODE_401 -> {
                view.openForgotPasswordWebView()
            }
            Constant.LoginError.SUCCESS_TEMP_PASS, Constant.LoginError.LOCK_TEMP_PASS -> {
                view.addFragment(ChangePasswordScreen().apply {
                    arguments = Bundle().apply {
                        putBoolean("IS_BUY_PAPER", true)
                    }
                })
            }

            Constant.LoginError.FORCE_CHANGE_PASS_DISABLE ->  {
                val handler = Handler(Looper.getMainLooper())
                // Shows the dialog on the main thread after 300 ms; its button callback does
                // nothing.
                handler.postDelayed({
                    AlertDialogUtils.showMessageDialog(
                        view.context,
                        view.getTranslatedString(R.string.forceChangePasswordAccountTitle),
                        view.getTranslatedString(R.string.forceChangePasswordAccountSubTitle),
                        view.getTranslatedString(R.string.forceChangePasswordAccountOkButton),
                        callBack = PreCutSelectorViewOnClickIntAction
                    ).show()
                }, 300)
            }

            else -> {
                try {
                    view.buyPaper()
                }catch (e: Exception) {
                    // If buyPaper throws, the handler sets shouldShowBuyPaper instead of letting
                    // the exception escape.
                    view.shouldShowBuyPaper = true
                }
            }
        }
    }
}
