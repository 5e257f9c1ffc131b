/*
 * Shows a web page inside a fragment. The title comes from mTitleMenu and the address from
 * mLinkUrl, so callers set both before the view is built. initView checks the network, configures
 * and loads the WebView, shows a loading dialog and installs a client. That client sends load
 * failures to handelError and certificate problems to an SSL dialog. handelError and
 * backToPreviousScreen share mDialog, so one failure dialog exists until onPause clears it, and
 * leaving pops the fragment and reopens the drawer when mIsShowMenu is set.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Dialog
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.scenes.base.BaseFragment
import com.fenrovex.cebm.miniprint.android.us.scenes.common.AlertDialogUtils
import com.fenrovex.cebm.miniprint.android.us.utils.NetworkUtils

/**
 * Display weblink for menu
 */
class WebLinkPageView: BaseFragment() {

    /**
     * Kept so that a second SSL error arriving while this dialog is visible does not open another
     * one.
     */
    private var alertSSLError:Dialog? = null
    var mDialog : Dialog? = null;
    var mIsShowMenu = false;
    var mTitleMenu: String? = "";
    var mLinkUrl: String? = ""
    /**
     * Each handler passed to onReceivedSslError waits here until the user answers the SSL dialog,
     * so handlers gathered while it is showing are answered together.
     */
    private var sslHandlers: ArrayList<SslErrorHandler> = ArrayList()

    override fun getTitleScreen(): Any? {
        return mTitleMenu
    }

    override fun onNavigationIconClicked() {
        backToPreviousScreen()
    }

    /**
     * Returning true consumes the back press, so the host does not pop a second time.
     */
    override fun onBackPressed(): Boolean {
        backToPreviousScreen()
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_menu_link_url
    }

    override fun initData(data: Bundle?) {
    }

    override fun getNavigationIcon(): Int? {
        return R.drawable.selected_icon_back_collage
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initView() {
        // Without a connection the WebView is never configured or given a client; the user sees
        // only the failure dialog and is sent back when it closes.
        if (!NetworkUtils.isNetworkAvailable()) {
            // error
            AlertDialogUtils.showMessageDialog(context, null, getString(R.string.dialog_loading_fail), null, null, true, false) {
                backToPreviousScreen()
            }
            return
        }
        requireView().findViewById<WebView>(R.id.webView).settings.javaScriptEnabled = true
        requireView().findViewById<WebView>(R.id.webView).settings.loadWithOverviewMode = true
        requireView().findViewById<WebView>(R.id.webView).settings.useWideViewPort = true
        requireView().findViewById<WebView>(R.id.webView).settings.builtInZoomControls = true
        requireView().findViewById<WebView>(R.id.webView).loadUrl(mLinkUrl)
        showLoading()
        // The back key on the loading dialog closes it and leaves the page; every key is consumed,
        // since the listener returns true in all cases.
        activityParent?.loadingDialog?.setOnKeyListener { dialog, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dialog.dismiss()
                backToPreviousScreen()
            }
            return@setOnKeyListener true
        }
        requireView().findViewById<WebView>(R.id.webView)
            .setWebViewClient(object : WebViewClient() {
                override fun onPageFinished(view: WebView?, url: String?) {
                    if (view != null) {
                        view.stopLoading()
                    }
                    // A finished load of about:blank counts as a failure and is reported with code
                    // 0, which handelError sends to the generic dialog.
                    if (url == URL_BLANK) {
                        handelError(NO_ERROR)
                    }
                    // Runs after handelError, so loading is hidden on both the normal and the
                    // failure path.
                    hideLoading()
                }

                @TargetApi(Build.VERSION_CODES.M)
                override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                    // Failures of subresources such as images or scripts are ignored; only the
                    // main page load is reported.
                    if (!request.isForMainFrame) {
                        return
                    }
                    view.stopLoading()
                    // Handshake failures skip the error dialog here, since certificate problems go
                    // through onReceivedSslError instead.
                    if (error.errorCode != ERROR_FAILED_SSL_HANDSHAKE) {
                        handelError(error.errorCode)
                    }
                }

                override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, er: SslError) {
                    // The handler is kept because the load stays suspended until proceed or cancel
                    // is called on it.
                    sslHandlers.add(handler)
                    showHandleSSLErrorDialog()
                }
            })
    }

    private fun showHandleSSLErrorDialog() {
        // If the dialog is already up, the handler just added is answered with the others when the
        // user responds.
        if (alertSSLError?.isShowing == true) {
            return
        }

        alertSSLError = AlertDialogUtils.showMessageDialog(context,
                getString(R.string.webViewScreenErrorSslCertificateInvalidTitle),
                getString(R.string.webViewScreenErrorSslCertificateInvalidMessage),
                getString(R.string.webViewScreenErrorSslCertificateInvalidPositiveButton),
                getString(R.string.webViewScreenErrorSslCertificateInvalidNegativeButton),
                callBack = { i: Int ->
                    when (i) {
                        // An invalid certificate is never trusted: the positive button cancels the load too.
                        AlertDialogUtils.TYPE_YES -> {
                            // Walks the list from last to first and cancels every pending handler,
                            // so each suspended load is rejected before the list is emptied.
                            val iterator = sslHandlers.listIterator(sslHandlers.size)
                            while (iterator.hasPrevious()) {
                                iterator.previous().cancel()
                            }
                            sslHandlers.clear()
                        }
                        AlertDialogUtils.TYPE_NO -> {
                            val iterator = sslHandlers.listIterator(sslHandlers.size)
                            while (iterator.hasPrevious()) {
                                iterator.previous().cancel()
                            }
                            sslHandlers.clear()
                        }
                        else -> {
                        }
                    }
                })
    }

    private fun handelError(errorCode: Int) {
        // A non-null mDialog blocks further dialogs, so repeated errors produce one; with no
        // context, as when detached, none is shown.
        if (mDialog == null && context != null) {
            when (errorCode) {
                // Host lookup, timeout and connect failures show no dialog; only the loading
                // indicator is hidden.
                WebViewClient.ERROR_HOST_LOOKUP, WebViewClient.ERROR_TIMEOUT, WebViewClient.ERROR_CONNECT -> {
                }
                else -> {
                    mDialog = AlertDialogUtils.showMessageDialog(context, null, getString(R.string.dialog_loading_fail), null, null, true, false) {
                        backToPreviousScreen()
                    }
                }
            }
        }
        hideLoading()
    }

    /**
     * Stops loading and dismisses the failure dialog before popping, so neither outlives the
     * fragment.
     */
    private fun backToPreviousScreen() {
        if (requireView().findViewById<WebView>(R.id.webView) != null) {
            requireView().findViewById<WebView>(R.id.webView).stopLoading()
        }

        if (mDialog != null) {
            if (mDialog!!.isShowing) {
                mDialog!!.dismiss()
            }
        }
        popBackStack()
        // Reopens the navigation drawer only when mIsShowMenu is true.
        if(mIsShowMenu) activityParent?.openNavigationDrawer()
    }

    override fun onPause() {
        // Clearing the reference, without dismissing the dialog, lets handelError show a new one
        // after the fragment resumes.
        if (mDialog != null) {
            mDialog = null
        }
        // WebView pause and resume follow the fragment's own onPause and onResume calls.
        requireView().findViewById<WebView>(R.id.webView).onPause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        requireView().findViewById<WebView>(R.id.webView).onResume()
    }

    override fun onAttachView() {
    }

    override fun onDetachView() {
    }

    companion object {
        private const val NO_ERROR = 0
        private const val URL_BLANK = "about:blank"
    }
}
