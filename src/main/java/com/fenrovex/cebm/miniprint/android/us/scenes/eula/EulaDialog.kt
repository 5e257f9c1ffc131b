/*
 * A dialog fragment that takes the user through up to three legal pages in a WebView: a privacy
 * notice, the EULA, and then marketing consent. The page shown follows the EulaViewModel's
 * currentType state. initData calls getEULA and getStatus. Each currentType change then reaches
 * showEULA through the observer, which relabels the title and buttons and loads that mode's file
 * URL. The Allow button moves the mode from NON_MARKETING_EULA to DEFAULT_EULA to MARKETING_EULA.
 * At the marketing step the user's choice is stored, the dialog is dismissed and the EULA is
 * passed to callBack. The WebViewClient sends tapped links to other apps, falls back to a bundled
 * regional file when the main frame fails to load, and queues SSL error handlers until the user
 * answers one dialog.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.eula

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.viewModels
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.DialogEulaBinding
import com.fenrovex.cebm.miniprint.android.us.localization.EULAManager
import com.fenrovex.cebm.miniprint.android.us.scenes.common.AlertDialogUtils
import com.fenrovex.cebm.miniprint.android.us.scenes.common.AlertDialogUtils.showMessageDialog
import com.fenrovex.cebm.miniprint.android.us.utils.CanonLocationHelper
import com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm.BaseDialogFragment
import com.fenrovex.cebm.miniprint.android.us.utils.NetworkUtils
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.FirebaseHelper
import dagger.hilt.android.AndroidEntryPoint

/**
 * Extends Hilt_EulaDialog, typed on DialogEulaBinding, with BaseDialogFragment named in the
 * annotation as the base that Hilt injects into.
 */
@AndroidEntryPoint(BaseDialogFragment::class)
class EulaDialog : Hilt_EulaDialog<DialogEulaBinding>() {
    /**
     * Runs only when the dialog is cancelled through onCancel, not when nextToScreen dismisses it.
     */
    var onCancel: (() -> Unit)? = null
    /**
     * Holds every SslErrorHandler received while the SSL dialog waits for an answer; all of them
     * are cancelled and the list is cleared together.
     */
    private var sslHandlers = ArrayList<SslErrorHandler>()
    /**
     * The last SSL dialog shown, kept so that a second one is not stacked while it is still
     * visible.
     */
    private var alertSSLError: Dialog? = null
    /**
     * Called by nextToScreen with result code 1 and the view model's EULA, and only when that EULA
     * is non-null.
     */
    var callBack: ((resultCode: Int, data: EULAManager.EULA) -> Unit)? = null
    private val eulaViewModel: EulaViewModel by viewModels()
    private val locationHelper by lazy { CanonLocationHelper.getInstances(PhotoPrinterApplication.instance) }

    companion object {
        /**
         * Set on the Allow button once any page finishes loading.
         */
        private const val ALPHA_ENABLE = 1.0F
        const val EULA_DIALOG_TAG = "EULA_DIALOG_TAG"
    }

    override fun getViewBinding() = DialogEulaBinding.inflate(layoutInflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has effect only before the dialog is created, which is why it is called in
        // onCreate.
        setStyle(STYLE_NO_TITLE, R.style.EULATheme)
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        onCancel?.invoke()
    }

    override fun initView() {
        super.initView()
        // Clips each button's content to its background outline.
        binding.btnDeny.clipToOutline = true
        binding.btnAllow.clipToOutline = true
        binding.webView.let {
            // Transparent so the dialog theme shows behind the loaded page.
            it.setBackgroundColor(Color.TRANSPARENT)
            it.webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    // Any finished page enables the buttons, including the bundled fallback page.
                    handleButtonLayout()
                }

                override fun onReceivedError(
                    view: WebView?,
                    request: WebResourceRequest?,
                    error: WebResourceError?
                ) {
                    super.onReceivedError(view, request, error)
                    // Only main-frame failures replace the page; failures of sub-resources such as
                    // images or scripts are ignored.
                    if (request?.isForMainFrame == true) {
                        handleReceivedError(view)
                    }
                }

                override fun shouldOverrideUrlLoading(
                    view: WebView?,
                    request: WebResourceRequest?
                ): Boolean {
                    handleLoadingUrl(request)
                    // Returning true stops the WebView from navigating by itself, so every tapped
                    // link goes through handleLoadingUrl.
                    return true
                }

                override fun onReceivedSslError(
                    view: WebView,
                    handler: SslErrorHandler,
                    er: SslError
                ) {
                    // The handler is neither proceeded nor cancelled here; it waits in sslHandlers
                    // until the dialog is answered.
                    handleReceivedSslError(handler)
                }
            }
        }
    }

    /**
     * Open a valid link through an app chooser, otherwise show a load failure message
     */
    private fun handleLoadingUrl(request: WebResourceRequest?) {
        try {
            // When request is null, the null url's toString() gives the string "null".
            val url = request?.url.toString()
            if (NetworkUtils.isValidURL(url)) {
                // An empty chooser title still shows the system chooser rather than going straight
                // to a default app.
                val intent = Intent.createChooser(Intent(Intent.ACTION_VIEW, Uri.parse(url)), "")
                requireContext().startActivity(intent)
            } else {
                showMessageDialog(
                    context = requireActivity(),
                    title = locationHelper.getLocalizedString(R.string.eulaScreenPageLoadFailTitle),
                    message = locationHelper.getLocalizedString(R.string.eulaScreenPageLoadFailMessage),
                    textButtonYes = locationHelper.getLocalizedString(R.string.eulaScreenPageLoadFailButton)
                ) {}
            }
        } catch (e: Exception) {
            // Catches failures such as no activity to handle the intent, or
            // requireContext/requireActivity throwing when the fragment is detached.
            e.printStackTrace()
            FirebaseHelper.log(e)
        }
    }

    /**
     * Handle SSL error, show a dialog; the load is cancelled whichever button is tapped
     */
    private fun handleReceivedSslError(handler: SslErrorHandler) {
        // Several resources can fail before the user answers, so each handler is kept for later
        // resolution.
        sslHandlers.add(handler)
        showHandleSSLErrorDialog()
    }

    /**
     * Fall back to the bundled default EULA file when the page fails to load
     */
    private fun handleReceivedError(view: WebView?) {
        val url =
            "file:///" + locationHelper.loadEULADefaultFile(locationHelper.region.code)
        view?.also {
            // File access must be on before a file: URL can load.
            it.settings.let { setting ->
                setting.allowFileAccess = true
            }
        }?.loadUrl(url)
    }


    /**
     * Handle the button layout depending on the loading status
     */
    private fun handleButtonLayout() {
        // Only the Allow button's alpha is changed here; its enabled flag is left as it was.
        binding.btnAllow.alpha = ALPHA_ENABLE
        binding.btnDeny.isEnabled = true
    }

    override fun initData(data: Bundle?) {
        super.initData(data)
        // Both requests are issued before the observer starts reacting to currentType.
        eulaViewModel.getEULA()
        eulaViewModel.getStatus()
    }

    override fun initObservers() {
        super.initObservers()
        // Fires for each currentType value, so every setTypeEULA call made elsewhere in this
        // dialog leads back into showEULA.
        eulaViewModel.observe(viewLifecycleOwner, EulaState::currentType) {
            showEULA(eulaMode = it)
        }
    }

    private fun showEULA(eulaMode: EulaMode) {
        when (eulaMode) {
            EulaMode.NON_MARKETING_EULA -> {
                initViewPrivacyContent()
                // Example: with no privacy file, the mode becomes DEFAULT_EULA, and the observer
                // then shows the EULA page in its place.
                eulaViewModel.getEulaFile(EulaMode.NON_MARKETING_EULA)?.let {
                    loadEula(eulaViewModel.getUrlFile(it))
                } ?: eulaViewModel.setTypeEULA(EulaMode.DEFAULT_EULA)
            }

            EulaMode.DEFAULT_EULA -> {
                initViewEULA()
                // With no default EULA file there is no skip: a load-failure message appears and
                // the dialog stays on this page.
                eulaViewModel.getEulaFile(EulaMode.DEFAULT_EULA)?.let {
                    loadEula(eulaViewModel.getUrlFile(it))
                } ?: showMessageDialog(
                    context = requireActivity(),
                    title = locationHelper.getLocalizedString(R.string.eulaScreenPageLoadFailTitle),
                    message = locationHelper.getLocalizedString(R.string.eulaScreenPageLoadFailMessage),
                    textButtonYes = locationHelper.getLocalizedString(R.string.eulaScreenPageLoadFailButton)
                ) {}
            }

            EulaMode.MARKETING_EULA -> {
                initViewMarketingConsent()
                // With no marketing file the flow finishes at once, and no marketing notification
                // setting is saved.
                eulaViewModel.getEulaFile(EulaMode.MARKETING_EULA)?.let {
                    loadEula(eulaViewModel.getUrlFile(it))
                } ?: nextToScreen()
            }

        }
    }

    private fun initViewMarketingConsent() {
        binding.titleLegal.text = locationHelper.getLocalizedString(R.string.marketingConsentScreenTitle)
        binding.subTitle.text = locationHelper.getLocalizedString(R.string.marketingConsentSubTitle)
        binding.btnAllow.text = locationHelper.getLocalizedString(R.string.marketingConsentAcceptButton)
        binding.btnDeny.text = locationHelper.getLocalizedString(R.string.marketingConsentDeclineButton)
    }

    private fun initViewEULA() {
        binding.titleLegal.text = locationHelper.getLocalizedString(R.string.eulaScreenTitle)
        binding.subTitle.text = locationHelper.getLocalizedString(R.string.eulaScreenSubTitle)
        binding.btnAllow.text = locationHelper.getLocalizedString(R.string.eulaScreenAcceptButton)
        binding.btnDeny.text = locationHelper.getLocalizedString(R.string.eulaScreenDeclineButton)
    }

    private fun initViewPrivacyContent() {
        binding.titleLegal.text = locationHelper.getLocalizedString(R.string.privacyContentScreenTitle)
        binding.subTitle.text = locationHelper.getLocalizedString(R.string.privacyContentSubTitle)
        binding.btnAllow.text = locationHelper.getLocalizedString(R.string.privacyContentAcceptButton)
        binding.btnDeny.text = locationHelper.getLocalizedString(R.string.privacyContentDeclineButton)
    }

    override fun initAction() {
        super.initAction()
        binding.btnAllow.setOnClickListener { handleButtonAllow() }

        binding.btnDeny.setOnClickListener { handleButtonDeny() }
    }

    /**
     * Allow advances one step per tap, for example privacy to EULA to marketing. The third tap
     * saves notifications as on and finishes.
     */
    private fun handleButtonAllow() {
        when (eulaViewModel.currentState.currentType) {
            EulaMode.NON_MARKETING_EULA -> {
                eulaViewModel.setTypeEULA(EulaMode.DEFAULT_EULA)
            }

            EulaMode.DEFAULT_EULA -> {
                eulaViewModel.setTypeEULA(EulaMode.MARKETING_EULA)
            }

            EulaMode.MARKETING_EULA -> {
                eulaViewModel.setSettingMarketingNotification(true)
                nextToScreen()
            }
        }
    }

    /**
     * Deny on the privacy or EULA page only shows a non-cancelable notice whose action does
     * nothing, so the mode and page stay the same.
     */
    private fun handleButtonDeny() {
        when (eulaViewModel.currentState.currentType) {
            EulaMode.NON_MARKETING_EULA -> {
                showMessageDialog(
                    context = requireActivity(),
                    title = locationHelper.getLocalizedString(R.string.privacyContentScreenDeclinePopupTitle),
                    message = locationHelper.getLocalizedString(R.string.privacyContentScreenDeclinePopupMessage),
                    textButtonYes = locationHelper.getLocalizedString(R.string.privacyContentScreenDeclinePopupButton),
                    isCancelable = false
                ) {}
            }

            EulaMode.DEFAULT_EULA -> {
                showMessageDialog(
                    context = requireActivity(),
                    title = locationHelper.getLocalizedString(R.string.eulaScreenDeclinePopupTitle),
                    message = locationHelper.getLocalizedString(R.string.eulaScreenDeclinePopupMessage),
                    textButtonYes = locationHelper.getLocalizedString(R.string.eulaScreenDeclinePopupButton),
                    isCancelable = false
                ) {}
            }

            EulaMode.MARKETING_EULA -> {
                // Declining marketing still completes the flow, with notifications saved as off.
                eulaViewModel.setSettingMarketingNotification(false)
                nextToScreen()
            }
        }
    }

    private fun nextToScreen() {
        // Dismisses first, then calls callBack; the callback is skipped when the view model holds
        // no EULA.
        dismiss()
        eulaViewModel.currentState.eula?.let {
            callBack?.invoke(
                1,
                it
            )
        }
    }

    private fun loadEula(url: String) {
        if (NetworkUtils.isValidURL(url)) {
            // Only file: URLs turn on file access; remote URLs load with the WebView's existing
            // settings.
            if (url.startsWith("file:")) {
                binding.webView.settings.let { setting ->
                    setting.allowFileAccess = true
                }
            }
            // Page completion and errors are then handled by the WebViewClient set up in initView.
            binding.webView.loadUrl(url)
        } else {
            // Shown when the URL built by the view model fails NetworkUtils.isValidURL.
            showMessageDialog(
                context = requireActivity(),
                title = locationHelper.getLocalizedString(R.string.eulaScreenPageLoadFailTitle),
                message = locationHelper.getLocalizedString(R.string.eulaScreenPageLoadFailMessage),
                textButtonYes = locationHelper.getLocalizedString(R.string.eulaScreenPageLoadFailButton)
            ) {}
        }
    }

    private fun showHandleSSLErrorDialog() {
        // Returns while an earlier SSL dialog is still on screen; any new handler has already been
        // queued and will be resolved by that dialog.
        if (alertSSLError != null && (alertSSLError as Dialog).isShowing) {
            return
        }

        // These strings come straight from the activity's resources, unlike the rest of the
        // dialog, which uses locationHelper.
        alertSSLError = showMessageDialog(
            context = requireActivity(),
            title = requireActivity().resources.getString(R.string.webViewScreenErrorSslCertificateInvalidTitle),
            message = requireActivity().resources.getString(R.string.webViewScreenErrorSslCertificateInvalidMessage),
            textButtonYes = requireActivity().resources.getString(R.string.webViewScreenErrorSslCertificateInvalidPositiveButton),
            textButtonNo = requireActivity().resources.getString(R.string.webViewScreenErrorSslCertificateInvalidNegativeButton)
        ) { result ->
            when (result) {
                // A result of 0 leaves the queued handlers untouched.
                0 -> Unit
                // An invalid certificate is never trusted: the positive button cancels the load too.
                AlertDialogUtils.TYPE_YES -> {
                    // Walks backwards from the end so the newest handler is cancelled first, then
                    // clears the list for the next error.
                    sslHandlers.listIterator(sslHandlers.size)
                        .let { iterator ->
                            while (iterator.hasPrevious()) {
                                iterator.previous().cancel()
                            }
                        }
                    sslHandlers.clear()
                }

                AlertDialogUtils.TYPE_NO -> {
                    // Same outcome as the positive button: every queued handler is cancelled and
                    // the list is emptied.
                    sslHandlers.listIterator(sslHandlers.size)
                        .let { iterator ->
                            while (iterator.hasPrevious()) {
                                iterator.previous().cancel()
                            }
                        }
                    sslHandlers.clear()
                }

            }
        }
    }

}
