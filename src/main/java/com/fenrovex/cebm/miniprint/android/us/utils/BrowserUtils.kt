package com.fenrovex.cebm.miniprint.android.us.utils

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.BuyPaperDialog
import com.fenrovex.cebm.miniprint.android.us.userprofile.CanonDialog
import com.fenrovex.cebm.miniprint.android.us.userprofile.LoginCanonDialog
import com.fenrovex.cebm.miniprint.android.us.userprofile.UserRequestUtils
import com.fenrovex.cebm.miniprint.android.us.dataholder.UserDataDefaults
import okhttp3.OkHttpClient

/**
 * Opens the account pages (log in, sign up, forgot password) and the buy-paper page in the in-app
 * web view dialogs, and holds the HTTP client of the account requests.
 */
object BrowserUtils {
    private const val REGION_US = "us_canada"
    private const val REGION_CA = "canada"
    private const val TAG_LOGIN = "LoginCanonDialog"
    private const val TAG_ACCOUNT = "CanonDialog"
    private const val TAG_BUY_PAPER = "BuyPaperDialog"

    /** Log in to the account of the current region; a completed login goes on to the token request. */
    fun showLogInWebView(fragmentManager: FragmentManager, activity: FragmentActivity) {
        val userDataDefaults = UserDataDefaults.getInstance()
        val url = when {
            userDataDefaults.isUS -> Constant.UserClientService.CUSALogInUrl
            userDataDefaults.isCA -> Constant.UserClientService.CCILogInUrl
            else -> Constant.UserClientService.majorSignUpUrl
        }
        LoginCanonDialog(activity, url) { isLoggedIn ->
            if (isLoggedIn) requestToken()
        }.show(fragmentManager, TAG_LOGIN)
    }

    /** Sign up for an account of the given region ("us_canada", "canada" or another region). */
    fun showSignUpWebView(
        fragmentManager: FragmentManager,
        activity: FragmentActivity,
        regionCode: String,
        callback: (Boolean) -> Unit
    ) {
        val url = when (regionCode) {
            REGION_US -> Constant.UserClientService.CUSASignUpUrl
            REGION_CA -> Constant.UserClientService.CCISignUpUrl
            else -> Constant.UserClientService.majorSignUpUrl
        }
        LoginCanonDialog(activity, url, callback).show(fragmentManager, TAG_LOGIN)
    }

    /** The forgot-password page; only the US account service has one. */
    fun showForgotPasswordWebView(
        fragmentManager: FragmentManager,
        activity: FragmentActivity,
        regionCode: String,
        callback: (Boolean) -> Unit
    ) {
        val url = if (regionCode == REGION_US) Constant.UserClientService.CUSAForgotPasswordUrl
        else Constant.UserClientService.majorSignUpUrl
        CanonDialog(activity, url) { isRefreshToken, _ -> callback(isRefreshToken) }
            .show(fragmentManager, TAG_ACCOUNT)
    }

    /** The buy-paper shop page. */
    fun buyPaper(activity: FragmentActivity?) {
        activity ?: return
        BuyPaperDialog.newInstance(url = LinkUrls.getLink(TypeLink.BUY_PAPER))
            .show(activity.supportFragmentManager, TAG_BUY_PAPER)
    }

    /** After a login: fetches the tokens and moves the login state on. */
    fun requestToken() = UserRequestUtils.requestToken()

    /** The account requests' client; it checks certificates and host names as OkHttp does by default. */
    fun getUnsafeOkHttpClient() = unsafeOkHttpClient

    @get:JvmName("unsafeOkHttpClient")
    val unsafeOkHttpClient: OkHttpClient? by lazy { OkHttpClient() }
}
