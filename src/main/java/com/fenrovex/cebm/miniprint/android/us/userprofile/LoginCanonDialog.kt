/*
 * Runs a browser sign-in for the user's region inside a web view dialog and captures the
 * credential from the redirect URL. initData picks the US, CA or other branch and builds a
 * CIDRequest whose loginRequest URL is loaded; sign-up URLs wrap that login request as an encoded
 * targetUrl. The web view client passes overridden and finished URLs to getAuthorizationValue,
 * which stores a code or an access token, sets isRefreshToken and dismisses. onDismiss then
 * updates PrinterService and reports isRefreshToken through dismissCallback, so that flag is the
 * state shared between capture and dismissal.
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
import com.fenrovex.cebm.miniprint.android.us.utils.visible
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.net.URLEncoder

class LoginCanonDialog(context: Context, private val dismissCallback: (Boolean) -> Unit) : WebViewDialog() {
    /**
     * Requested URL; it is compared with the URL constants to pick a flow, to detect sign-up pages
     * and to decide whether the user session is set.
     */
    internal var mUrlString = ""
    /**
     * True only after a code or access token was stored; onDismiss reads it.
     */
    private var isRefreshToken = false
    private var cidRequest: CIDRequest? = null
    internal val systemUserAgent = "Mozilla/5.0 (Linux; Android 16; Pixel 10) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/153.0.0.0 Mobile Safari/537.36"

    /**
     * Stores the url under the "url" key that initData reads back.
     */
    constructor(context: Context, url: String, dismissCallback: (Boolean) -> Unit) : this(context, dismissCallback) {
        val bundle = Bundle()
        bundle.putString("url", url)
        arguments = bundle
    }

    override fun initAction() {
        // Cleared at setup so that closing before any redirect reports false.
        isRefreshToken = false
        btnDone?.setOnClickListener {
            isRefreshToken = false
            dialog?.dismiss()
        }
        btnRefresh?.setOnClickListener {
            // Reloads the current page; does nothing while no URL has loaded yet.
            webViewContent?.run {
                url?.let {
                    loadUrl(it)
                }
            }
        }
    }

    override fun initData(arguments: Bundle?) {
        // A missing argument becomes the text "null", which matches no US or CA constant, so those
        // branches load nothing.
        mUrlString = arguments?.getString("url").toString()
        btnRefresh?.visible()
        // US is checked before CA; every other region uses the major flow.
        when {
            UserDataDefaults.instance.isUS() -> handleUS()
            UserDataDefaults.instance.isCA() -> handleCA()
            else -> handleMajor()
        }
    }

    private fun handleCA() {
        // Only the exact login or sign-up constant loads a page; any other URL leaves cidRequest
        // null.
        when (mUrlString) {
            Constant.UserClientService.CCILogInUrl -> {
                cidRequest = getCCICIDRequest(mUrlString)
                cidRequest?.loginRequest?.let {
                    webViewContent?.loadUrl(it)
                }
            }

            Constant.UserClientService.CCISignUpUrl -> {
                // The request is built from the login URL, so after sign-up the service continues
                // into the CCI login flow and its redirect.
                cidRequest = getCCICIDRequest(Constant.UserClientService.CCILogInUrl)
                val targetUrl = cidRequest?.loginRequest
                //Create sign up
                val signUpUrl = mUrlString + "&locale=${UserDataDefaults.instance.language}" + "&targetUrl=" + URLEncoder.encode(targetUrl, "UTF-8")
                webViewContent?.loadUrl(signUpUrl)
            }
        }
    }

    private fun handleMajor() {
        // Any URL is accepted here, with no constant check.
        cidRequest = getMajorCIDRequest(mUrlString)
        cidRequest?.loginRequest?.let {
            webViewContent?.loadUrl(it)
        }
    }

    private fun handleUS() {
        when (mUrlString) {
            Constant.UserClientService.CUSALogInUrl -> {
                cidRequest = getCUSACIDRequest(mUrlString)
                cidRequest?.loginRequest?.let {
                    webViewContent?.loadUrl(it)
                }
            }

            Constant.UserClientService.CUSASignUpUrl -> {
                cidRequest = getCUSACIDRequest(Constant.UserClientService.CUSALogInUrl)
                val targetUrl = cidRequest?.loginRequest
                // Same as the CA sign-up but without a locale parameter.
                val signUpUrl = mUrlString + "&targetUrl=" + URLEncoder.encode(targetUrl, "UTF-8")
                webViewContent?.loadUrl(signUpUrl)
            }
        }
    }

    override fun initView() {
        webViewContent?.run {
            setBackgroundResource(R.color.color_transparent)
            isVerticalScrollBarEnabled = true
            isHorizontalScrollBarEnabled = false
            webViewClient = object : DialogWebViewClient(progressWebView, webViewCallback) {
                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    url?.let {
                        if (it.startsWith(Constant.UserClientService.CUSALogInRedirectUrl) || it.startsWith(Constant.UserClientService.CCILogInRedirectUrl) || it.startsWith(Constant.UserClientService.majorLogInRedirectUrl)) {
                            loadUrl(it)
                        }
                    }
                    CookieManager.getInstance().run {
                        setAcceptCookie(true)
                        acceptCookie()
                        flush()
                    }
                    // Set inside onPageStarted, so these settings are applied again on every
                    // navigation.
                    settings.run {
                        javaScriptEnabled = true
                        domStorageEnabled = true
                        cacheMode = WebSettings.LOAD_DEFAULT
                        userAgentString = systemUserAgent
                    }
                }

                override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                    // Because && binds tighter than ||, this reads as (US sign-up and URL contains
                    // US login) or (CA sign-up and URL contains CA login).
                    request?.url?.toString()?.let { url ->
                        if (mUrlString == Constant.UserClientService.CUSASignUpUrl && url.contains(Constant.UserClientService.CUSALogInUrl) || mUrlString == Constant.UserClientService.CCISignUpUrl && url.contains(
                                Constant.UserClientService.CCILogInUrl
                            )
                        ) {
                            // Returning true holds the navigation back. The same URL is loaded on
                            // the main thread after THANK_YOU_DELAY_DURATION (2000 ms) while the
                            // dialog is still showing.
                            CoroutineScope(Dispatchers.Default).launch {
                                delay(THANK_YOU_DELAY_DURATION)
                                withContext(Dispatchers.Main) {
                                    if (dialog?.isShowing == true) {
                                        loadUrl(url)
                                    }
                                }
                            }
                            return true
                        }
                        when {
                            // The disabled marker blocks the page and skips credential capture.
                            url.contains(WEB_VIEW_DISABLED) -> {
                                return true
                            }

                            else -> {
                                // May dismiss the dialog; false is still returned so the web view
                                // loads the URL itself.
                                getAuthorizationValue(url)
                            }
                        }
                    }
                    return false
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    // Checks finished pages too, so redirects that never reach
                    // shouldOverrideUrlLoading are still captured.
                    getAuthorizationValue(url)
                }
            }
            // A stored session of 0 wipes all web storage before sign-in.
            if (SharedPreferenceCommon.getUserSession() == 0L) {
                clearCache()
            }
        }
    }

    /**
     * Get authorize code or access token
     */
    internal fun getAuthorizationValue(url: String?) {
        url?.let {
            if (it.startsWith(Constant.UserClientService.CUSALogInRedirectUrl) || it.startsWith(Constant.UserClientService.CCILogInRedirectUrl) || it.startsWith(Constant.UserClientService.majorLogInRedirectUrl)) {
                // The code check runs first; for redirect?code=abc&state=x the value abc is
                // stored.
                if (it.contains(CODE_STRING_DETECTION)) {
                    Uri.parse(it).getQueryParameter("code")?.let { code ->
                        SharedPreferenceCommon.setAuthorizationCodeLogin(code)
                        isRefreshToken = true
                    }
                } else if (it.contains(ID_TOKEN_TOKEN_DETECTION)) {
                    // Turns the fragment into a query so that getQueryParameter works:
                    // redirect#access_token=t&expires_in=3600 yields t and 3600. Every # in the
                    // URL is replaced.
                    val url = Uri.parse(it.replace(POUND, PARAM_MARKER))
                    val accessToken = url.getQueryParameter("access_token")
                    val expiresIn = url.getQueryParameter("expires_in")
                    accessToken?.let {
                        SharedPreferenceCommon.setAccessTokenLogin(it)
                        // A missing expires_in passes null; a non-numeric one throws
                        // NumberFormatException from toLong.
                        SharedPreferenceCommon.setAccessTokenDuration(expiresIn?.toLong())
                        SharedPreferenceCommon.setAccessTokenSession()
                        isRefreshToken = true
                        // Only a sign-up through the major sign-up URL also sets the user session.
                        if (mUrlString.contains(Constant.UserClientService.majorSignUpUrl)) {
                            SharedPreferenceCommon.setUserSession()
                        }
                    }
                }
                // Any redirect URL ends the dialog; dismissCallback gets true only when a code or
                // a token was stored.
                dismiss()
            }
        }
    }

    /**
     * Delete local cache
     */
    private fun clearCache() {
        // Clears DOM storage, then cookies, then the web view's cache, form data, history and SSL
        // choices, and reloads the page.
        WebStorage.getInstance().deleteAllData()
        CookieManager.getInstance().run {
            removeAllCookies(null)
            flush()
        }
        webViewContent?.run {
            clearCache(true)
            clearFormData()
            clearHistory()
            clearSslPreferences()
            reload()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Only a successful capture marks the user as changed and sets the token login state.
        if (isRefreshToken) {
            PrinterService.instance.setUserChanged(true)
            PrinterService.instance.setLoggedIn(Constant.LoggingState.LOGGING_IN_TOKEN)
        }
        // Runs after the base dismissal with the final flag.
        dismissCallback.invoke(isRefreshToken)
    }

    private fun getCUSACIDRequest(url: String): CIDRequest {
        // The scope is already percent-encoded; response type code makes the redirect carry a code
        // query parameter.
        return CIDRequest(
            url,
            Constant.UserClientService.CUSAClientId,
            "openid%20profile",
            "code",
            Constant.UserClientService.CUSALogInRedirectUrl
        )
    }

    private fun getCCICIDRequest(url: String): CIDRequest {
        return CIDRequest(
            url,
            Constant.UserClientService.CCIClientId,
            "openid%20profile",
            "code",
            Constant.UserClientService.CCILogInRedirectUrl
        )
    }

    private fun getMajorCIDRequest(url: String): CIDRequest {
        // Response type id_token token returns the tokens in the URL fragment, which
        // getAuthorizationValue rewrites into a query.
        return CIDRequest(
            url,
            Constant.UserClientService.majorClientId,
            "openid%20profile",
            "id_token token",
            Constant.UserClientService.majorLogInRedirectUrl
        )
    }

    companion object {
        /**
         * All detection strings are plain substring tests against the whole URL.
         */
        private const val WEB_VIEW_DISABLED = "PLATFORM__LOGIN_DISABLED_FROM_WEBVIEW"
        private const val ID_TOKEN_TOKEN_DETECTION = "access_token="
        private const val CODE_STRING_DETECTION = "code="
        private const val HTTP_AGENT = "http.agent"
        private const val POUND = "#"
        private const val PARAM_MARKER = "?"
        /**
         * Delay in milliseconds before a held sign-up navigation is loaded.
         */
        private const val THANK_YOU_DELAY_DURATION = 2000L
    }
}
