/*
 * Shows a login page in a frameless WebView dialog and reports the result through LoginCallback.
 * InstaWebViewClient follows each page load, blocks two kinds of URL and treats load, SSL and
 * HTTP-auth failures as login errors. When a finished page's decoded URL carries "?code=", the
 * value after it is handed to onLoginSuccess. On dismissal, SocialPhotoManager is asked whether
 * Instagram is authenticated; if it is not, the dismissal counts as a failure and is logged to
 * Firebase. setLoginCallback must run before onViewCreated, because the client takes its own copy
 * of the callback at that point.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.photobrowser

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Color
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.HttpAuthHandler
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.DialogFragment
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.DialogInstaLoginBinding
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog
import com.fenrovex.cebm.miniprint.android.us.utils.gone
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.FirebaseHelper
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.FirebaseTrackingManager
import com.fenrovex.cebm.miniprint.android.us.utils.ui.twirl
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.nio.charset.StandardCharsets

class InstaLoginDialog : AppCompatDialogFragment() {

    private val firebaseTrackingManager by lazy {
        FirebaseTrackingManager.getInstance()
    }

    interface LoginCallback {
        fun onLoginSuccess(accessToken: String)
        fun onLoginError()
        fun onLoadWebBrowser(url: String)
    }

    /**
     * Keeps the progress image and the callback it was built with; later changes to the dialog's
     * callback do not reach an existing client.
     */
    class InstaWebViewClient(
            private val mProgressBar: ImageView,
            private val mLoginCallback: LoginCallback?) : WebViewClient() {

        @SuppressLint("UseKtx")
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            mProgressBar.twirl()
        }

        /**
         * Returning true stops the WebView from loading the URL. URLs with the given prefix are
         * blocked, and the view's form data, history and cache are wiped first. URLs containing
         * the disabled marker are blocked as they are. All other URLs load normally.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
            return if (url.startsWith("https://www.vendor.example/")) {

                // Clear cache
                view?.run {
                    clearFormData()
                    clearHistory()
                    clearCache(true)
                }

                true
            } else if (url.contains(WEB_VIEW_DISABLED)) {
                true
            } else {
                false
            }
        }

        @SuppressLint("UseKtx")
        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            super.onReceivedError(view, request, error)
            // Below API 23 no request details are checked, so any reported error ends the login.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // On API 23 and above, subresource errors and error code -1 are ignored and loading
                // continues. Every other main-frame error reports a login failure and stops the page.
                if (request?.isForMainFrame == false || (error != null && error.errorCode == WebViewClient.ERROR_UNKNOWN)) {
                    return
                }
                mLoginCallback?.onLoginError()
                view?.stopLoading()
            } else {
                mLoginCallback?.onLoginError()
                view?.stopLoading()
            }
        }

        @SuppressLint("UseKtx")
        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            // The base implementation cancels the SSL handshake, so the page does not load and a
            // login error is reported.
            super.onReceivedSslError(view, handler, error)
            mLoginCallback?.onLoginError()
        }

        @SuppressLint("UseKtx")
        override fun onReceivedHttpAuthRequest(view: WebView?, handler: HttpAuthHandler?, host: String?, realm: String?) {
            // The base implementation cancels the auth request, so a page needing HTTP
            // authentication ends as a login error.
            super.onReceivedHttpAuthRequest(view, handler, host, realm)
            mLoginCallback?.onLoginError()
        }

        @SuppressLint("UseKtx")
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)

            // The WebView is shown and the indicator stopped on every page finish; the indicator
            // restarts below only if a code is found.
            view?.visibility = View.VISIBLE
            mProgressBar.gone()
            mProgressBar.clearAnimation()

            try {
                // Decoding first lets an encoded query, such as "%3Fcode%3D", match the literal
                // "?code=" test.
                val decoded = URLDecoder.decode(url, StandardCharsets.UTF_8.name())
                if (decoded.contains("?code=")) {
                    mProgressBar.twirl()
                    val urlParts = decoded.split("\\?code=".toRegex()).toTypedArray()
                    val code = urlParts[1].split("#".toRegex()).toTypedArray()
                    val accessToken = code[0].split("&".toRegex()).toTypedArray()[0]
                    mLoginCallback?.onLoginSuccess(accessToken)
                }
            } catch (e: UnsupportedEncodingException) {
                FirebaseHelper.log(e)
                e.printStackTrace()
                mLoginCallback?.onLoginError()
            }
        }
    }

    private var binding: DialogInstaLoginBinding? = null
    private var mLoginCallback: LoginCallback? = null

    companion object {
        /**
         * Any navigation URL containing this marker is refused by shouldOverrideUrlLoading.
         */
        private const val WEB_VIEW_DISABLED = "PLATFORM__LOGIN_DISABLED_FROM_WEBVIEW"

        /**
         * The URL is stored under "key_url", which onViewCreated reads back.
         */
        @Synchronized
        fun newInstance(url: String): InstaLoginDialog {
            val dialog = InstaLoginDialog()
            val data = Bundle()
            data.putString("key_url", url)
            dialog.arguments = data

            return dialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // STYLE_NO_FRAME drops the dialog's frame and title, so the layout's own frameLayout
        // covers the window.
        this.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AppTheme_PopupOverlay)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DialogInstaLoginBinding.inflate(layoutInflater)
        return binding?.root
    }

    @SuppressLint("ClickableViewAccessibility", "SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.setCanceledOnTouchOutside(true)

        binding?.run {
            // Consuming ACTION_DOWN on the outer frame dismisses the dialog, which runs onDismiss
            // and its authentication check.
            frameLayout.setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_DOWN) {
                    DebugLog.d("click out site")
                    dialog?.dismiss()
                    true
                } else {
                    false
                }
            }

            webView.setBackgroundColor(Color.TRANSPARENT)
            webView.isVerticalScrollBarEnabled = false
            webView.isHorizontalScrollBarEnabled = false
            // The callback is captured here, so one set later is never seen by this client.
            webView.webViewClient = InstaWebViewClient(progressBar, mLoginCallback)
            webView.settings.javaScriptEnabled = true
            webView.settings.domStorageEnabled = true
            // LOAD_NO_CACHE makes every open fetch the login page from the network instead of the
            // cache.
            webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE

            // A missing argument becomes the text "null" via toString.
            val url = arguments?.getString("key_url").toString()
            webView.loadUrl(url)
        }
    }

    /**
     * This runs on every dismissal, whether by outside touch or otherwise. Only the authentication
     * state decides whether a failure is reported, not how the page ended.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        val socialPhotoManager = SocialPhotoManager.getInstance()
        if (!socialPhotoManager.isAuthenticated(SocialPhotoManager.Type.INSTAGRAM)) {
            mLoginCallback?.onLoginError()
            trackingConnectInstagramFailed()
        }
    }

    private fun trackingConnectInstagramFailed() {
        firebaseTrackingManager.logAppEvent(EventNameFirebase.CONNECT_ALBUM_INSTAGRAM_FAILED)
    }

    /**
     * Must be called before the view is created, so that the WebView client built in onViewCreated
     * receives this callback.
     */
    fun setLoginCallback(loginCallback: LoginCallback) {
        mLoginCallback = loginCallback
    }
}
