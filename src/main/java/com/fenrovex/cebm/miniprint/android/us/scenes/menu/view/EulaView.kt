/*
 * Displays the end-user licence agreement in a WebView and routes links and certificate problems
 * through the app's own handling. initData picks a region- and language-specific EULA file,
 * falling back to the bundled default path. The custom WebViewClient installed in initView then
 * restyles the finished page and swaps in the default file when the main page fails. It also sends
 * link taps to an external app chooser and collects SSL error handlers until a dialog cancels
 * them. The WebView is destroyed in onDetachView.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.FragmentEulaBinding
import com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm.BaseFragmentViewBinding
import com.fenrovex.cebm.miniprint.android.us.scenes.common.AlertDialogUtils
import com.fenrovex.cebm.miniprint.android.us.utils.currentLanguageCode
import com.fenrovex.cebm.miniprint.android.us.utils.NetworkUtils
import com.fenrovex.cebm.miniprint.android.us.utils.removeSelf
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.EventTracking
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.FirebaseHelper
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase

class EulaView : BaseFragmentViewBinding<FragmentEulaBinding>() {

    /**
     * Holds the SslErrorHandler instances reported by onReceivedSslError that are still waiting
     * for a decision; the dialog callback cancels and clears them.
     */
    private var sslHandlers = arrayListOf<SslErrorHandler>()

    private val webViewClient = object : WebViewClient() {
        override fun onPageFinished(view: WebView, url: String) {
            // JavaScript is switched on only long enough to inject a style rule that removes the
            // top margin of the body and its first paragraph, then switched off again so it stays
            // disabled for later loads.
            view.settings.javaScriptEnabled = true
            view.evaluateJavascript(
                """
                var style = document.createElement("style");
                style.innerHTML = "body{margin-top:0}body>p:first-child{margin-top:0}";
                document.head.appendChild(style);
            """, null
            )
            view.settings.javaScriptEnabled = false
            super.onPageFinished(view, url)
        }

        // When the page itself fails to load it is replaced by the bundled default EULA. File
        // access is enabled because that path is a file URL.
        override fun onReceivedError(view: WebView, request: WebResourceRequest?, error: WebResourceError?) {
            super.onReceivedError(view, request, error)
            // Errors for sub-resources are ignored; only a failure of the main document triggers
            // the fallback.
            if (request?.isForMainFrame != true) return
            view.settings.allowFileAccess = true
            view.loadUrl(getPathDefaultEula())
        }

        // Always returns true, so the WebView itself never navigates away from the EULA. A URL
        // accepted by NetworkUtils.isValidURL opens through a system chooser, anything else shows
        // the page-load-failure dialog, and any exception is logged to Firebase.
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest?): Boolean {
            try {
                val url = request?.url.toString()
                if (NetworkUtils.isValidURL(url)) {
                    val i = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    val chooser = Intent.createChooser(i, "")
                    startActivity(chooser)
                } else showPageLoadFail()
            } catch (e: Exception) {
                e.printStackTrace()
                FirebaseHelper.log(e)
            }
            return true
        }

        override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
            // Each SSL error adds its handler and opens another dialog; answering any dialog with
            // either button cancels every handler collected so far.
            sslHandlers.add(handler)
            showHandleSSLErrorDialog()
        }
    }

    override fun initBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentEulaBinding =
        FragmentEulaBinding.inflate(inflater, container, false)

    override fun getTitleScreen(): String = ""

    override fun onNavigationIconClicked() {
        popBackStack()
        trackingExitScreenAmplitude()
    }

    override fun onBackPressed(): Boolean {
        trackingExitScreenAmplitude()
        return super.onBackPressed()
    }

    override fun getNavigationIcon(): Int? = R.drawable.selected_common_arrow_left

    override fun onAttachView() {}

    override fun getScreenView(): EventTracking? = EventTracking.LICENSE_VIEW

    /**
     * Builds a file URL from the path of the current region's default EULA, which is why loading
     * it needs allowFileAccess.
     */
    private fun getPathDefaultEula(): String = "file:///" + locationHelper.loadEULADefaultFile(locationHelper.region.code)

    override fun initView() {
        binding?.run {
            webView.setBackgroundColor(Color.TRANSPARENT)
            webView.webViewClient = webViewClient
        }
    }

    private fun showPageLoadFail() {
        context?.let {
            AlertDialogUtils.showMessageDialog(
                it,
                getTranslatedString(R.string.eulaScreenPageLoadFailTitle),
                getTranslatedString(R.string.eulaScreenPageLoadFailMessage),
                getTranslatedString(R.string.eulaScreenPageLoadFailButton)
            ) {}
        }
    }

    private fun showHandleSSLErrorDialog() {
        context?.let {
            AlertDialogUtils.showMessageDialog(
                it,
                it.resources.getString(R.string.webViewScreenErrorSslCertificateInvalidTitle),
                it.resources.getString(R.string.webViewScreenErrorSslCertificateInvalidMessage),
                it.resources.getString(R.string.webViewScreenErrorSslCertificateInvalidPositiveButton),
                it.resources.getString(R.string.webViewScreenErrorSslCertificateInvalidNegativeButton)
            ) { dialog ->
                when (dialog) {
                    0 -> {}
                    // An invalid certificate is never trusted: the positive button cancels the load too.
                    AlertDialogUtils.TYPE_YES -> {
                        // Handlers are cancelled from the most recently added back to the first,
                        // and the list is then cleared so a later dialog cannot cancel the same
                        // handler twice.
                        sslHandlers.listIterator(sslHandlers.size).run {
                            while (hasPrevious()) {
                                previous().cancel()
                            }
                        }
                        sslHandlers.clear()
                    }
                    AlertDialogUtils.TYPE_NO -> {
                        sslHandlers.listIterator(sslHandlers.size).run {
                            while (hasPrevious()) {
                                previous().cancel()
                            }
                        }
                        sslHandlers.clear()
                    }
                    else -> {}
                }
            }
        }
    }

    override fun initData(data: Bundle?) {
        var eulaLocationPath = locationHelper.loadEULAFile(locationHelper.region.code, locationHelper.currentLanguageCode)
        // When loadEULAFile returns an empty path, the region's default EULA file URL is loaded
        // instead.
        if (eulaLocationPath.isEmpty()) {
            eulaLocationPath = getPathDefaultEula()
        }

        val webSettings = binding?.webView?.settings
        webSettings?.let {
            // File access is enabled before loading because either path may be a local file;
            // nothing loads if the binding or its WebView is null.
            it.allowFileAccess = true
            binding?.webView?.loadUrl(eulaLocationPath)
        }
    }

    override fun onDetachView() {
        // Binding is read separately for each call, so both calls are skipped when it is already
        // null; removeSelf runs before destroy.
        binding?.webView?.removeSelf()
        binding?.webView?.destroy()
    }

    private fun trackingExitScreenAmplitude() {
        // Called from both exit routes: onNavigationIconClicked pops first and logs afterwards,
        // whereas onBackPressed logs before delegating.
        firebaseTrackingManager.logScreen(EventNameFirebase.EXIT_SCREEN_LICENSE_AGREEMENT)
    }
}
