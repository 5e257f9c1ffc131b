/*
 * Shows a URL inside the WebView supplied by the WebViewDialog base class. PDF links are routed
 * through the docs.google.com viewer. initView sets up scrolling, JavaScript, DOM storage and the
 * progress handling. initData picks the URL to load from the arguments Bundle. The completion
 * callback runs when the view is destroyed, unless the base class has flagged a session WebView
 * error.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.photobrowser

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.userprofile.WebViewDialog
import com.fenrovex.cebm.miniprint.android.us.utils.gone

class InAppBrowserDialog : WebViewDialog() {

    /**
     * Set only through newInstance and kept in this field rather than in the Bundle; it runs from
     * onDestroyView.
     */
    private var cbComplete: (() -> Unit)? = null

    override fun initAction() {
        btnDone?.setOnClickListener {
            dialog?.dismiss()
        }
    }

    override fun initData(arguments: Bundle?) {
        // A missing "url" argument arrives here as null, which toString turns into the text
        // "null".
        val url = arguments?.getString("url").toString()

        if (url.lowercase().contains("pdf")) {
            webViewContent?.loadUrl("https://docs.google.com/gview?url=${Uri.encode(url)}")
        } else {
            webViewContent?.loadUrl(url)
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initView() {
        webViewContent?.apply {
            setBackgroundResource(R.color.color_transparent)
            isVerticalScrollBarEnabled = true
            isHorizontalScrollBarEnabled = false
            // Page start and finish handling lives in DialogWebViewClient; the chrome client below
            // only covers hiding the indicator on older API levels.
            webViewClient = DialogWebViewClient(progressWebView, webViewCallback)

            settings.apply {
                javaScriptEnabled = true
                domStorageEnabled = true
            }

            webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView?, newProgress: Int) {
                    super.onProgressChanged(view, newProgress)
                    // On API < 23 the loading indicator is hidden here once the page is fully loaded
                    if (newProgress == 100 && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        progressWebView?.apply {
                            clearAnimation()
                            gone()
                        }
                    }
                }
            }

            // LOAD_DEFAULT lets cached content be reused, unlike the login dialog, which forces
            // LOAD_NO_CACHE.
            settings.cacheMode = WebSettings.LOAD_DEFAULT
        }
    }

    override fun onDestroyView() {
        // Checked before super.onDestroyView so the base class's error flag is still the one set
        // during this session.
        if (!hasSessionWebViewError) {
            cbComplete?.invoke()
        }
        super.onDestroyView()
    }

    companion object {
        @Synchronized
        fun newInstance(url: String, cbComplete: (() -> Unit)? = null) : InAppBrowserDialog {
            val dialog = InAppBrowserDialog()
            val args = Bundle().apply {
                putString("url", url)
            }
            dialog.cbComplete = cbComplete
            dialog.arguments = args
            return dialog
        }
    }
}
