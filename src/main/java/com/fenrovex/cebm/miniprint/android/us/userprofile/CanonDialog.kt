/*
 * Shows a sign-in web page in a dialog and reads the login result from the redirect URLs the page
 * passes through. The secondary constructor puts the start URL in the arguments, and initData
 * picks a US, CA or other regional flow that loads either that URL or a login request built for
 * that region. The WebViewClient set up in initView checks every navigation and every finished
 * page. US redirects go to handleCUSARedirectUrl, which stores the authorization code and session
 * cookies; other redirects go to getAuthorizationValue, which stores a code or an access token.
 * Either handler sets isRefreshToken and dismisses the dialog, and onDismiss then updates
 * PrinterService and reports both flags to the caller.
 */
package com.fenrovex.cebm.miniprint.android.us.userprofile

import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.webkit.CookieManager
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebStorage
import android.webkit.WebView
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.dataholder.UserDataDefaults
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterService
import com.fenrovex.cebm.miniprint.android.us.utils.Constant
import com.fenrovex.cebm.miniprint.android.us.utils.SharedPreferenceCommon
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.FirebaseTrackingManager
import com.fenrovex.cebm.miniprint.android.us.utils.visible
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.net.URLEncoder

/**
 * dismissCallback receives isRefreshToken first and isOpenLoginNative second, once from onDismiss.
 */
class CanonDialog(context: Context, private val dismissCallback: (Boolean, Boolean) -> Unit): WebViewDialog() {
    companion object {
        private const val CODE_STRING_DETECTION = "code="
        private const val ID_TOKEN_TOKEN_DETECTION = "access_token="
        private const val POUND = "#"
        private const val PARAM_MARKER = "?"
        private const val HTTP_AGENT = "http.agent"
        private const val WEB_VIEW_DISABLED = "PLATFORM__LOGIN_DISABLED_FROM_WEBVIEW"
        private const val THANK_YOU_DELAY_DURATION = 2000L
    }
    /**
     * The start URL. Several branches compare it against the Constant URLs to tell login, sign-up
     * and other flows apart.
     */
    var mUrlString = ""
    private var isRefreshToken = false
    private var isOpenLoginNative = false
    /**
     * Holds the request built by handleCA or handleMajor, whose loginRequest is the URL that
     * actually gets loaded.
     */
    private var cidRequest: CIDRequest? = null
    /**
     * Fixed user agent written into the WebView settings each time a page starts loading.
     */
    val systemUserAgent = "Mozilla/5.0 (Linux; Android 16; Pixel 10) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/153.0.0.0 Mobile Safari/537.36"
    private val firebaseTrackingManager by lazy {
        FirebaseTrackingManager.getInstance()
    }

    /**
     * Stores the URL under the "url" key, which initData reads back.
     */
    constructor(context: Context, url: String, dismissCallback: (Boolean, Boolean) -> Unit): this(context, dismissCallback) {
        val data = Bundle()
        data.putString("url", url)
        arguments = data
    }

    /**
     * Both flags start false so a dismissal before any redirect reports (false, false). The Done
     * button clears them again before closing, so closing by hand never counts as a login.
     */
    override fun initAction() {
        isRefreshToken = false
        isOpenLoginNative = false
        btnDone?.setOnClickListener {
            isRefreshToken = false
            isOpenLoginNative = false
            dialog?.dismiss()
        }
        // Reloads whatever page the WebView is showing now, not the start URL.
        btnRefresh?.setOnClickListener {
            webViewContent?.url?.let { webViewContent?.loadUrl(it) }
        }
    }

    override fun initData(arguments: Bundle?) {
        mUrlString = arguments?.getString("url").toString()
        btnRefresh?.visible()
        when {
            UserDataDefaults.getInstance().isUS() -> {
                handleUS()
            }
            UserDataDefaults.getInstance().isCA() -> {
                handleCA()
            }
            else -> {
                handleMajor()
            }
        }
    }

    private fun handleUS() {
        webViewContent?.loadUrl(mUrlString)
    }

    /**
     * Only the CCI login and sign-up URLs load anything here. Any other URL leaves the WebView
     * empty.
     */
    private fun handleCA() {
        if (mUrlString == Constant.UserClientService.CCILogInUrl) {
            cidRequest = getCCICIDRequest(mUrlString)
            cidRequest?.loginRequest?.let {
                webViewContent?.loadUrl(it)
            }
        } else if (mUrlString == Constant.UserClientService.CCISignUpUrl) {
            // The login request is built from the login URL even on sign-up, so the sign-up page
            // can hand the user on to login once it is done.
            cidRequest = getCCICIDRequest(Constant.UserClientService.CCILogInUrl)
            val loginRequest = cidRequest?.loginRequest
            // Appends with "&", so mUrlString must already carry a query. URL-encoding keeps the
            // whole login request in one targetUrl value; for language "fr" the tail is
            // "&locale=fr&targetUrl=" followed by the percent-encoded login URL.
            val signUpRequest = mUrlString + "&locale=" + UserDataDefaults.getInstance().getLanguage() + "&targetUrl=" + URLEncoder.encode(loginRequest, "UTF-8")
            webViewContent?.loadUrl(signUpRequest)
        }
    }

    private fun handleMajor() {
        cidRequest = getMajorCIDRequest(mUrlString)
        cidRequest?.loginRequest?.let {
            webViewContent?.loadUrl(it)
        }
    }

    override fun initView() {
        webViewContent?.apply {
            setBackgroundResource(R.color.color_transparent)
            isVerticalScrollBarEnabled = true
            isHorizontalScrollBarEnabled = false
            // Each navigation and each finished page is checked for a redirect. As a result a
            // redirect URL can reach the handlers from both callbacks.
            webViewClient = object : DialogWebViewClient(progressWebView, webViewCallback) {
                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    // Cookies are switched on and flushed on every page start so a session cookie
                    // set during login can be read later through getCookie.
                    CookieManager.getInstance().apply {
                        setAcceptCookie(true)
                        acceptCookie()
                        flush()
                    }
                    this@apply.settings.apply {
                        javaScriptEnabled = true
                        setDomStorageEnabled(true)
                        cacheMode = WebSettings.LOAD_DEFAULT
                        userAgentString = systemUserAgent
                    }
                }

                // Returning true stops the WebView from loading the URL itself. Returning false
                // lets it load normally after the handler has looked at it.
                override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                    val urlString = request?.url?.toString()

                    urlString?.let { url ->
                        if (mUrlString == Constant.UserClientService.CCISignUpUrl && url.contains(Constant.UserClientService.CCILogInUrl)) {
                            CoroutineScope(Dispatchers.Default).launch {
                                delay(THANK_YOU_DELAY_DURATION)
                                // loadUrl has to run on the main thread, so the delay runs on
                                // Default and the load switches back to Main.
                                withContext(Dispatchers.Main) {
                                    this@apply.loadUrl(url)
                                }

                            }
                            return true
                        } else if (url.contains(WEB_VIEW_DISABLED)) {
                            // Returning true cancels this navigation; the dialog closes so the
                            // caller can open native login.
                            isOpenLoginNative = true
                            dismiss()
                            return true
                        } else if (UserDataDefaults.getInstance().isUS() == true) {
                            handleCUSARedirectUrl(url)
                        } else {
                            getAuthorizationValue(url)
                        }
                    }
                    return false
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    val userDataDefault = UserDataDefaults.getInstance()
                    if (userDataDefault.isUS() == true) {
                        handleCUSARedirectUrl(url)
                    } else {
                        getAuthorizationValue(url)
                    }
                }
            }

            // Outside the US, all stored web data is wiped when getUserSession() is 0L, so a
            // previous login cannot sign the user in by itself.
            if (!UserDataDefaults.getInstance().isUS()) {
                if (SharedPreferenceCommon.getUserSession() == 0L) {
                    clearCache()
                }
            }
        }
    }

    /**
     * Does nothing unless the URL starts with the US login redirect. A missing code query value is
     * logged as a failed code fetch, but the cookies are still saved and the dialog still closes
     * as logged in.
     */
    fun handleCUSARedirectUrl(url: String?) {
        url?.let {
            if (url.startsWith(Constant.UserClientService.CUSALogInRedirectUrl)) {
                if (url.contains(CODE_STRING_DETECTION)) {
                    val clientId = Uri.parse(url).getQueryParameter("code")
                    if (clientId != null) {
                        SharedPreferenceCommon.setAuthorizationCodeLogin(clientId)
                        trackingGetAuthenticationCode(true)
                    } else {
                        trackingGetAuthenticationCode(false)
                    }
                }

                // Chooses the cookie domain by region. Both callers only reach this handler in the
                // US case.
                val cookiesUrl = if (UserDataDefaults.getInstance().isUS() == true) {
                    Constant.UserClientService.CUSACookieUrl
                } else if (UserDataDefaults.getInstance().isCA() == true) {
                    Constant.UserClientService.CCICookieUrl
                } else {
                    Constant.UserClientService.MajorCookieUrl
                }

                val cookies = (CookieManager.getInstance()).getCookie(cookiesUrl)

                // getCookie returns null when no cookie exists for that URL. That null is logged
                // as a failure and still passed to setSessionLogin.
                trackingGetNewCookies(cookies != null)

                SharedPreferenceCommon.setSessionLogin(cookies)
                isRefreshToken = true
                dismiss()
            }
        }
    }

    private fun isRedirectForgotPassword(urlString: String): Boolean {
        return (mUrlString == Constant.UserClientService.CUSAForgotPasswordUrl)
                && (urlString == Constant.UserClientService.CUSAForgotPasswordRedirectUrl
                || urlString.startsWith(Constant.UserClientService.CUSALogInRedirectUrl))
    }

    private fun isRedirectCreateAccount(urlString: String): Boolean {
        return (mUrlString == Constant.UserClientService.CUSASignUpUrl
                && urlString.startsWith(Constant.UserClientService.CUSALogInRedirectUrl)
                && urlString.contains(CODE_STRING_DETECTION))
    }

    private fun isLogin(urlString: String): Boolean {
        return (urlString.contains(Constant.UserClientService.CUSALoginTempUrl))
    }

    /**
     * Acts only on CCI or major redirect URLs. A "code=" query takes priority over a token
     * fragment, and the dialog closes as logged in even if neither value is found.
     */
    fun getAuthorizationValue(url: String?) {
        url?.let { urlResponse ->
            if (urlResponse.startsWith(Constant.UserClientService.CCILogInRedirectUrl)
                || urlResponse.startsWith(Constant.UserClientService.majorLogInRedirectUrl)
            ) {
                if (urlResponse.contains(CODE_STRING_DETECTION)) {
                    val clientId = Uri.parse(urlResponse).getQueryParameter("code")
                    if (clientId != null) {
                        SharedPreferenceCommon.setAuthorizationCodeLogin(clientId)
                    }
                }
                else if (urlResponse.contains(ID_TOKEN_TOKEN_DETECTION)) {
                    // Tokens come back in the fragment. Swapping "#" for "?" turns the fragment
                    // into a query that getQueryParameter can read; for example
                    // ".../cb#access_token=abc&expires_in=3600" gives accessToken "abc" and
                    // expiresIn "3600".
                    val urlReplace = urlResponse.replace(POUND, PARAM_MARKER)
                    val mUri = Uri.parse(urlReplace)
                    val accessToken = mUri.getQueryParameter("access_token")
                    val expiresIn = mUri.getQueryParameter("expires_in")
                    if (accessToken != null) {
                        SharedPreferenceCommon.setAccessTokenLogin(accessToken)
                        // Without expires_in, the duration is stored as null.
                        SharedPreferenceCommon.setAccessTokenDuration(expiresIn?.toLong())
                        SharedPreferenceCommon.setAccessTokenSession()
                        // A user session is marked only when the flow started from the major
                        // sign-up URL.
                        if (mUrlString.contains(Constant.UserClientService.majorSignUpUrl)) {
                            SharedPreferenceCommon.setUserSession()
                        }
                    }
                }
                isRefreshToken = true
                dismiss()
            }
        }
    }

    /**
     * Clears web storage and all cookies, flushes so the removal is persisted, wipes the WebView's
     * cache, form data, history and SSL choices, then reloads the current page.
     */
    private fun clearCache() {
        WebStorage.getInstance().deleteAllData()
        CookieManager.getInstance().removeAllCookies(null)
        CookieManager.getInstance().flush()
        webViewContent?.clearCache(true)
        webViewContent?.clearFormData()
        webViewContent?.clearHistory()
        webViewContent?.clearSslPreferences()
        webViewContent?.reload()
    }

    /**
     * The printer service login state is updated before the caller is told, so the callback
     * already sees the new state.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (isRefreshToken) {
            PrinterService.getInstance().setUserChanged(true)
            PrinterService.getInstance().setLoggedIn(Constant.LoggingState.LOGGING_IN_TOKEN)
        }
        dismissCallback.invoke(isRefreshToken, isOpenLoginNative)
    }

    private fun getCUSACIDRequest(url: String): CIDRequest {
        return CIDRequest(
            endpoint = url,
            clientId = Constant.UserClientService.CUSAClientId,
            scope = "openid%20profile",
            responseType = "code",
            loginRedirectUri = Constant.UserClientService.CUSALogInRedirectUrl)
    }

    /**
     * Code flow for CA, so the redirect carries a "code" query value.
     */
    private fun getCCICIDRequest(url: String): CIDRequest {
        return CIDRequest(endpoint = url,
            clientId = Constant.UserClientService.CCIClientId,
            scope = "openid%20profile",
            responseType = "code",
            loginRedirectUri = Constant.UserClientService.CCILogInRedirectUrl)
    }

    /**
     * Implicit flow, so the major redirect returns tokens in the URL fragment that
     * getAuthorizationValue parses.
     */
    private fun getMajorCIDRequest(url: String): CIDRequest {
        return CIDRequest(endpoint = url,
            clientId = Constant.UserClientService.majorClientId,
            scope = "openid%20profile",
            responseType = "id_token token",
            loginRedirectUri = Constant.UserClientService.majorLogInRedirectUrl)
    }


    /**
     * Firebase tracking
     */

    private fun trackingGetAuthenticationCode(isSuccess: Boolean) {
        // The single parameter says whether a code value was found in the redirect.
        val param = arrayListOf<Pair<String, Any>>(
            EventParamFirebase.IS_SUCCESS.value to isSuccess
        )
        firebaseTrackingManager.logAppEvent(
            EventNameFirebase.GET_AUTHENTICATION_CODE,
            param
        )
    }

    /**
     * Logs whether getCookie returned any cookies for the chosen cookie URL.
     */
    private fun trackingGetNewCookies(isSuccess: Boolean) {
        val param = arrayListOf<Pair<String, Any>>(
            EventParamFirebase.IS_SUCCESS.value to isSuccess
        )
        firebaseTrackingManager.logAppEvent(
            EventNameFirebase.GET_NEW_COOKIES,
            param
        )
    }
}
