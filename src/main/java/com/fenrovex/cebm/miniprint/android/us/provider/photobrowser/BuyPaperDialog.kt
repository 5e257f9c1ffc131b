/*
 * Shows a web page in a dialog. Before loading the page, it asks a token endpoint for a setup
 * token using a bearer JWT and stores the returned token as a cookie for the page's URL. initData
 * starts that request and records whether a region cookie containing "Authentication" already
 * exists, which the display and close tracking events report. initView configures the WebView and
 * initAction wires the Done button. onDismiss reads the cookie store again to sync or end the US
 * login session. newInstance stores the URL argument that initData reads.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.photobrowser

import android.content.DialogInterface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.dataholder.UserDataDefaults
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterService
import com.fenrovex.cebm.miniprint.android.us.userprofile.UserRequestUtils
import com.fenrovex.cebm.miniprint.android.us.userprofile.WebViewDialog
import com.fenrovex.cebm.miniprint.android.us.utils.BrowserUtils
import com.fenrovex.cebm.miniprint.android.us.utils.Constant
import com.fenrovex.cebm.miniprint.android.us.utils.Constant.UserClientService
import com.fenrovex.cebm.miniprint.android.us.utils.SharedPreferenceCommon
import com.fenrovex.cebm.miniprint.android.us.utils.gone
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.EventTracking
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.TrackingAnalyticManager
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.FirebaseTrackingManager
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param.EventSource
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException
import java.util.Locale

class BuyPaperDialog: WebViewDialog() {


    private var withCookies = false

    private val systemUserAgent = "Mozilla/5.0 (Linux; Android 16; Pixel 10) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/153.0.0.0 Mobile Safari/537.36"

    private val firebaseTrackingManager: FirebaseTrackingManager by lazy {
        FirebaseTrackingManager.getInstance()
    }
    private val trackingAnalyticManager: TrackingAnalyticManager by lazy {
        TrackingAnalyticManager.getInstances(PhotoPrinterApplication.getInstance())
    }


    override fun initData(arguments: Bundle?) {
        // Without arguments or a "url" entry, toString on null yields the text "null", which is
        // then loaded as the URL.
        val loadUrl = arguments?.getString("url").toString()

        // CUSA
        val cookieManager = CookieManager.getInstance()
        val client = OkHttpClient()
        val jwtToken = UserClientService.CUSAJwt

        // An empty body with no media type, so the endpoint gets only the Authorization header.
        val requestBody = ByteArray(0).toRequestBody(null)
        val request = Request.Builder().url(UserClientService.CUSASetupTokenUrl)
            .post(requestBody)
            .addHeader("Authorization", "Bearer $jwtToken").build()

        // The page loads on the main looper once the asynchronous request has ended, so that its
        // first request carries the token cookie.
        val loadPage = Runnable {
            if (loadUrl.lowercase(Locale.ROOT).contains("pdf")) {
                webViewContent?.loadUrl("https://docs.google.com/gview?url=${Uri.encode(loadUrl)}")
            } else {
                webViewContent?.loadUrl(loadUrl)
            }
        }
        // OkHttp runs these callbacks on a background thread, so every touch of the WebView is
        // posted to the main looper.
        client.newCall(request).enqueue(object : Callback {
            // Failures are dropped, and the page loads without the token cookie.
            override fun onFailure(call: Call, e: IOException) {
                Handler(Looper.getMainLooper()).post(loadPage)
            }

            override fun onResponse(call: Call, response: Response) {
                // The body is read before the status check, and a response of any status still
                // ends in loading the page.
                val body = response.body?.string()
                if (response.isSuccessful) {
                    val jsonObject = if (body != null) runCatching { JSONObject(body) }.getOrNull() else null
                    // A successful response with no body, a body that is not JSON or one without
                    // "token" gives an empty token.
                    val cusaCookie: String = jsonObject?.optString("token") ?: ""
                    cookieManager.setAcceptCookie(true)
                    val handler = Handler(Looper.getMainLooper())
                    // This call touches the WebView, so it is posted to the main thread. Because
                    // it is posted before loadPage on the same looper, it runs first.
                    handler.post {
                        cookieManager.setAcceptThirdPartyCookies(webViewContent, true)
                    }
                    // The cookie is set for the page URL itself, so it goes out with the page's
                    // first request.
                    cookieManager.setCookie(loadUrl, UserClientService.CUSASetupTokenName + "=" + cusaCookie)
                }
                Handler(Looper.getMainLooper()).post(loadPage)


            }

        })
        // Read synchronously, before the token request above completes, so this sees only cookies
        // left from earlier sessions. US picks the CUSA cookie URL, CA the CCI one, and any other
        // region the major one.
        val getCookie = cookieManager.getCookie(if (UserDataDefaults.getInstance().isUS)  UserClientService.CUSACookieUrl else if(UserDataDefaults.getInstance().isCA) UserClientService.CCICookieUrl else UserClientService.MajorCookieUrl)
        withCookies = getCookie != null && getCookie.contains("Authentication")
        trackingDisplayBuyPaperWebViewAmplitude()
        trackingAnalyticManager.logScreenTracking(EventTracking.BUY_PAPER_WEB_VIEW)
    }

    override fun initView() {
        webViewContent?.let {
            it.setBackgroundResource(R.color.color_transparent)
                it.setVerticalScrollBarEnabled(true)
                it.setHorizontalScrollBarEnabled(false)

            // DialogWebViewClient shares progressWebView and webViewCallback with the base dialog.
            val client = DialogWebViewClient(progressWebView,webViewCallback)
            it.webViewClient = client
            val webSettings = it.settings
                webSettings.javaScriptEnabled = true
                webSettings.domStorageEnabled = true
                it.webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView, newProgress: Int) {
                    super.onProgressChanged(view, newProgress)
                    // on API levels below 23 hide the progress indicator once loading completes
                    if (newProgress == 100 && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        progressWebView?.apply {
                            this.clearAnimation()
                            gone()
                        }
                    }
                }

                }
            // A fixed user agent replaces the WebView default for every page this dialog loads.
            webSettings.cacheMode = WebSettings.LOAD_DEFAULT
                webSettings.userAgentString = systemUserAgent
        }
    }

    override fun initAction() {
        // The close event is logged before dismiss, which in turn runs onDismiss.
        btnDone?.setOnClickListener {
            trackingCloseBuyPaperWebViewAmplitude()
            trackingAnalyticManager.setEventTracking(EventTracking.ACTION_BUY_PAPER_WEB_VIEW_CLICK_DONE,EventTracking.CATEGORY_BUY_PAPER_WEB_VIEW)
            dialog?.dismiss()
        }
    }
    companion object {
        @Synchronized
        fun newInstance(
            url: String
        ): BuyPaperDialog = BuyPaperDialog().apply {
            arguments = Bundle().apply {
                putString("url", url)
            }
        }
    }

    /**
     * Acts only for US users when a cookie string is present. If the cookie contains
     * "Authentication" and differs from the stored session, it is saved and the login web view is
     * shown. A cookie string without it logs the user out. CA and other regions, or no cookies at
     * all, change nothing.
     */
    override fun onDismiss(dialog: DialogInterface) {
        // sync the login session from cookies, or log out when the session is gone
        val cookieManager = CookieManager.getInstance()
        val getCookie = cookieManager.getCookie(if (UserDataDefaults.getInstance().isUS)  UserClientService.CUSACookieUrl else if(UserDataDefaults.getInstance().isCA) UserClientService.CCICookieUrl else UserClientService.MajorCookieUrl)

        getCookie?.let {
            if (UserDataDefaults.getInstance().isUS) {
                if (it.contains("Authentication")) {
                    if (SharedPreferenceCommon.getAccessSessionLogin()!=it) {
                        SharedPreferenceCommon.setSessionLogin(it)
                        SharedPreferenceCommon.setUserSession()
                        activity?.let {
                            UserDataDefaults.getInstance()
                            BrowserUtils.showLogInWebView(it.supportFragmentManager,it)
                        }
                        trackingDisplayCookieRefresh()
                    }
                } else {
                    UserRequestUtils.logOutRequest()
                    SharedPreferenceCommon.clearDataLogin()

                    val domains = listOf(".google.com", "accounts.google.com")
                    val paths = listOf("/", "/signin")

                    // Each name from the Google accounts cookies is expired with an empty value
                    // and a past expiry. This covers two domains and two paths, so there are four
                    // setCookie calls per name. For "a=1; b=2" the names are "a" and "b".
                    cookieManager.getCookie("accounts.google.com")
                        ?.let { cookies ->
                            cookies.split(";").forEach { cookie ->
                                val name = cookie.split("=")[0].trim()
                                domains.forEach { domain ->
                                    paths.forEach { path ->
                                        cookieManager.setCookie(
                                            domain,
                                            "$name=; Expires=Thu, 01-Jan-1970 00:00:00 GMT; Path=$path; Domain=$domain"
                                        )
                                    }
                                }
                            }
                        }

                    // Writes the cookie changes to storage right away rather than waiting for the
                    // WebView's own sync.
                    cookieManager.flush()
                    PrinterService.getInstance().setLoggedIn(Constant.LoggingState.LOGGING_FAILED)
                    SharedPreferenceCommon.setEmailAddress("")
                    SharedPreferenceCommon.setPassword("")
                }
            }
        }
        super.onDismiss(dialog)
    }

    /**
     * Both tracking events carry withCookies as it was set in initData, not any cookie stored
     * afterwards.
     */
    private fun trackingDisplayBuyPaperWebViewAmplitude() {
        val list : ArrayList<Pair<String, Any>> = arrayListOf(
            Pair(EventParamFirebase.WITH_COOKIES.value,withCookies)
        )
        firebaseTrackingManager.logAppEvent(EventNameFirebase.DISPLAYED_BUY_PAPER_WEB_VIEW, list)
    }

    private fun trackingCloseBuyPaperWebViewAmplitude() {
        val list : ArrayList<Pair<String, Any>> = arrayListOf(
            Pair(EventParamFirebase.WITH_COOKIES.value,withCookies)
        )
        firebaseTrackingManager.logAppEvent(EventNameFirebase.DISMISS_BUY_PAPER, list)
    }

    private fun trackingDisplayCookieRefresh() {
        val list : ArrayList<Pair<String, Any>> = arrayListOf(
            Pair(EventParamFirebase.EVENT_SOURCE.value, EventSource.SWITCH_ACCOUNT.value)
        )
        firebaseTrackingManager.logAppEvent(EventNameFirebase.COOKIES_REFRESH,list)
    }

}
