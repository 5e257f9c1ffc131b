/*
 * Shows a web page in a frameless dialog and reports failed page loads to a WebViewCallback.
 * onViewCreated binds the four view fields, then calls the subclass hooks initView, initData and
 * initAction in that order. The inner DialogWebViewClient takes a progress image and a callback.
 * It records the page URL and the latest URL loaded, and spins the progress image while a page
 * loads. It sends network, SSL and HTTP-auth errors to one handler. That handler updates the login
 * state on PrinterService before it calls onLoadError. The handler and the dialog share the
 * hasSessionWebViewError flag, so each page load reports at most one error.
 */
package com.fenrovex.cebm.miniprint.android.us.userprofile

import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.HttpAuthHandler
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import androidx.appcompat.app.AppCompatDialogFragment
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterService
import com.fenrovex.cebm.miniprint.android.us.scenes.common.LabelView
import com.fenrovex.cebm.miniprint.android.us.utils.Constant
import com.fenrovex.cebm.miniprint.android.us.utils.gone
import com.fenrovex.cebm.miniprint.android.us.utils.isVisible
import com.fenrovex.cebm.miniprint.android.us.utils.visible
import com.fenrovex.cebm.miniprint.android.us.utils.ui.twirl

abstract class WebViewDialog : AppCompatDialogFragment() {
    var btnRefresh: ImageView? = null
    var webViewContent: WebView? = null
    var progressWebView: ImageView? = null
    var btnDone: LabelView? = null
    /**
     * DialogWebViewClient clears this when a page starts and sets it on any load error, so later
     * errors in the same load are not reported again.
     */
    protected var hasSessionWebViewError: Boolean = false
    protected var webViewCallback: WebViewCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate so that the frameless overlay theme applies before the dialog window is
        // built.
        setStyle(STYLE_NO_FRAME, R.style.AppTheme_WebViewOverlay)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return View.inflate(activity, R.layout.dialog_web_view, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The fields stay null until here and are bound before initView runs, so the subclass
        // hooks can use them.
        webViewContent = view.findViewById(R.id.webViewContent)
        btnDone = view.findViewById(R.id.btnDone)
        progressWebView = view.findViewById(R.id.progressWebView)
        btnRefresh = view.findViewById(R.id.btnRefresh)
        initView()
        initData(arguments)
        initAction()
    }

    /**
     * DialogWebViewClient does not read this field; it uses the callback passed to its
     * constructor.
     */
    fun setCallback(webViewCallback: WebViewCallback) {
        this.webViewCallback = webViewCallback
    }

    abstract fun initView()

    abstract fun initData(arguments: Bundle?)

    abstract fun initAction()

    open inner class DialogWebViewClient(private val webViewProgressBar: ImageView?, private val webViewCallback: WebViewCallback?) : WebViewClient() {
        // mainUrlString holds the page being loaded, while requestedUrl holds the latest URL seen,
        // which is either that page or one of its resources.
        private var mainUrlString: String = ""
        private var requestedUrl: String = ""

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            requestedUrl = url ?: ""
            mainUrlString = url ?: ""
            // A new page load clears the shared flag so that its first error can be reported.
            hasSessionWebViewError = false

            // The image is shown and spun only if it is hidden, so a redirect that starts another
            // page does not restart the animation.
            if (webViewProgressBar != null && !webViewProgressBar.isVisible()) {
                webViewProgressBar.visible()
                webViewProgressBar.twirl()
            }

            view?.visible()
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            // The image is hidden only once the page has content, so a page with content height 0
            // leaves it spinning; this and onPageCommitVisible both hide it, and the first to see
            // content wins.
            if ((view?.contentHeight ?: 0) > 0) {
                webViewProgressBar?.clearAnimation()
                webViewProgressBar?.gone()
            }
        }

        override fun onPageCommitVisible(view: WebView?, url: String?) {
            super.onPageCommitVisible(view, url)
            if ((view?.contentHeight ?: 0) > 0) {
                webViewProgressBar?.clearAnimation()
                webViewProgressBar?.gone()
            }
        }

        override fun onLoadResource(view: WebView?, url: String?) {
            // Each loaded resource overwrites requestedUrl, so a later failure no longer matches
            // the main URL.
            requestedUrl = url ?: ""
        }

        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            // On API 23 and up, errors whose code is -1 (WebViewClient.ERROR_UNKNOWN) are ignored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && error?.errorCode == -1) {
                return
            }
            handleWebViewError()
        }

        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            // The load is cancelled rather than allowed to proceed, then treated like any other
            // load error.
            handler?.cancel()
            handleWebViewError()
        }

        override fun onReceivedHttpAuthRequest(view: WebView?, handler: HttpAuthHandler?, host: String?, realm: String?) {
            // The credential request is cancelled, not answered, then handled as a load error.
            handler?.cancel()
            handleWebViewError()
        }

        // Reports a load error only once per page load and never for the login redirect pages
        private fun handleWebViewError() {
            // Errors while requestedUrl contains any of the three login redirect URLs are not
            // reported, though they still set the flag below.
            if (!requestedUrl.contains(Constant.UserClientService.CUSALogInRedirectUrl)
                    && !requestedUrl.contains(Constant.UserClientService.majorLogInRedirectUrl)
                    && !requestedUrl.contains(Constant.UserClientService.CCILogInRedirectUrl)) {
                // Only a failure on the main page URL with no earlier error reports. For example,
                // a page loads a script that then fails: requestedUrl differs from mainUrlString,
                // so nothing is reported, but the flag still becomes true.
                if (requestedUrl == mainUrlString && !hasSessionWebViewError) {
                    // With no stored token the state becomes LOGGING_FAILED, otherwise LOGGED_IN,
                    // and the callback is told after that.
                    if (!UserRequestUtils.checkTokenExist()) {
                        PrinterService.instance.setLoggedIn(Constant.LoggingState.LOGGING_FAILED)
                    } else {
                        PrinterService.instance.setLoggedIn(Constant.LoggingState.LOGGED_IN)
                    }
                    webViewCallback?.onLoadError()
                }
            }
            // Set even when nothing was reported, which suppresses reports for the rest of this
            // page load.
            hasSessionWebViewError = true
        }
    }
}
