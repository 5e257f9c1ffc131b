/*
 * Shows a menu screen of user-guide and FAQ entries for printer and camera models, and opens the
 * chosen link outside the app. initView first hides every row whose link from LinkUrls is empty,
 * then registers this fragment as the click listener for all rows. onClick maps the row id to a
 * TypeLink. loadUserGuide validates that link and passes it to loadBrowserURL, which picks the
 * Drive app, the Google Docs viewer or a browser chooser, or else shows a failure dialog. A
 * loading indicator shown on click is hidden on each exit path, and entering, leaving and
 * launching are logged through firebaseTrackingManager.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.FragmentUserGuideViewBinding
import com.fenrovex.cebm.miniprint.android.us.provider.common.RegionDefine
import com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm.BaseFragmentViewBinding
import com.fenrovex.cebm.miniprint.android.us.scenes.common.AlertDialogUtils
import com.fenrovex.cebm.miniprint.android.us.utils.getRegion
import com.fenrovex.cebm.miniprint.android.us.utils.CommonUtil
import com.fenrovex.cebm.miniprint.android.us.utils.LinkUrls
import com.fenrovex.cebm.miniprint.android.us.utils.NetworkUtils
import com.fenrovex.cebm.miniprint.android.us.utils.TypeLink
import com.fenrovex.cebm.miniprint.android.us.utils.dimen
import com.fenrovex.cebm.miniprint.android.us.utils.disable
import com.fenrovex.cebm.miniprint.android.us.utils.enable
import com.fenrovex.cebm.miniprint.android.us.utils.gone
import com.fenrovex.cebm.miniprint.android.us.utils.isApplicationInstalled
import com.fenrovex.cebm.miniprint.android.us.utils.isGone
import com.fenrovex.cebm.miniprint.android.us.utils.paddingVertical
import com.fenrovex.cebm.miniprint.android.us.utils.visible
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.EventTracking
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param.EventSource
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param.Model

/**
 * Implements View.OnClickListener so that one onClick serves every row and both headers, telling
 * them apart by view id.
 */
class UserGuideView : BaseFragmentViewBinding<FragmentUserGuideViewBinding>(), View.OnClickListener {

    override fun initBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentUserGuideViewBinding {
        return FragmentUserGuideViewBinding.inflate(inflater, container, false)
    }

    /**
     * The title comes from getTranslatedString rather than a plain resource lookup.
     */
    override fun getTitleScreen(): String = getTranslatedString(R.string.userGuideScreenTitle)

    /**
     * Logs the exit event before popping the back stack, the same as the back-button path, so
     * either way out records one exit.
     */
    override fun onNavigationIconClicked() {
        trackingExitScreenUserGuideAmplitude()
        backToPreviousScreen()
    }

    /**
     * Does the same exit logging and pop as the toolbar arrow, then returns true once the screen
     * has popped itself.
     */
    override fun onBackPressed(): Boolean {
        trackingExitScreenUserGuideAmplitude()
        backToPreviousScreen()
        return true
    }

    private fun backToPreviousScreen() {
        popBackStack()
    }

    override fun getNavigationIcon(): Int = R.drawable.selected_common_arrow_left

    override fun initData(data: Bundle?) {
    }

    /**
     * Visibility is set before the listeners, but the headers get their listeners inside the two
     * visibility methods rather than here. The enter event is logged on every call to this method.
     */
    override fun initView() {
        setVisibleItemsUserGuide()
        setVisibleItemsFAQ()

        // Listeners are attached even to rows the visibility pass has made gone. These rows simply
        // cannot be tapped while hidden.
        binding?.layoutUserGuidePrinter?.setOnClickListener(this)
        binding?.layoutUserGuideCamera?.setOnClickListener(this)
        binding?.layoutUserGuideCameraZv223?.setOnClickListener(this)

        binding?.layoutFaqPrinter?.setOnClickListener(this)
        binding?.layoutFaqCamera?.setOnClickListener(this)
        binding?.layoutFaqCameraZv223?.setOnClickListener(this)

        binding?.layoutUserGuidePrinterPv223?.setOnClickListener(this)
        binding?.layoutFaqPrinterPv223?.setOnClickListener(this)
        trackingEnterScreenUserGuideAmplitude()
    }

    /**
     * Shows each model-specific guide row only when its link is non-empty. The header's role
     * depends on the result.
     */
    private fun setVisibleItemsUserGuide() {
        binding?.apply {
            if (LinkUrls.getLink(TypeLink.USER_GUIDE_CAMERA).isEmpty()) {
                layoutUserGuideCamera.gone()
            } else {
                layoutUserGuideCamera.visible()
            }

            if (LinkUrls.getLink(TypeLink.USER_GUIDE_CAMERA_ZV223).isEmpty()) {
                layoutUserGuideCameraZv223.gone()
            } else {
                layoutUserGuideCameraZv223.visible()
            }

            if (LinkUrls.getLink(TypeLink.USER_GUIDE_PRINTER_PV223).isEmpty()) {
                layoutUserGuidePrinterPv223.gone()
            } else {
                layoutUserGuidePrinterPv223.visible()
            }

            // If all three optional rows are gone, the printer row is hidden too, and the header
            // itself becomes the tappable printer-guide entry. Example: only the camera link is
            // non-empty, so the camera row is visible, the condition is false, the printer row
            // shows and the header is disabled.
            if (layoutUserGuideCamera.isGone()
                && layoutUserGuideCameraZv223.isGone()
                && layoutUserGuidePrinterPv223.isGone()
            ) {
                layoutUserGuidePrinter.gone()

                // Enabled with full vertical padding, so that as the only guide entry the header
                // looks and reacts like a row.
                layoutUserGuideHeader.enable()
                layoutUserGuideHeader.setOnClickListener(this@UserGuideView)
                layoutUserGuideHeader.paddingVertical(
                    context.dimen(
                        R.dimen.user_guide_text_view_padding
                    )
                )
            } else {
                layoutUserGuidePrinter.visible()

                // Disabling the header and dropping its listener keeps it a plain label while the
                // printer row is shown, so the printer guide has exactly one entry. Passing 0 as
                // the second padding value tightens it against the rows below.
                layoutUserGuideHeader.disable()
                layoutUserGuideHeader.setOnClickListener(null)
                layoutUserGuideHeader.paddingVertical(
                    context.dimen(
                        R.dimen.user_guide_text_view_padding
                    ),
                    0
                )
            }
        }
    }

    /**
     * Applies the same rules as setVisibleItemsUserGuide to the FAQ section, with layoutFaqHeader
     * falling back to the printer FAQ when no optional FAQ row is visible.
     */
    private fun setVisibleItemsFAQ() {
        binding?.apply {
            if (LinkUrls.getLink(TypeLink.USER_GUIDE_FAQ_CAMERA).isEmpty()) {
                layoutFaqCamera.gone()
            } else {
                layoutFaqCamera.visible()
            }

            if (LinkUrls.getLink(TypeLink.USER_GUIDE_FAQ_CAMERA_ZV223).isEmpty()) {
                layoutFaqCameraZv223.gone()
            } else {
                layoutFaqCameraZv223.visible()
            }

            if (LinkUrls.getLink(TypeLink.USER_GUIDE_FAQ_PRINTER_PV223).isEmpty()) {
                layoutFaqPrinterPv223.gone()
            } else {
                layoutFaqPrinterPv223.visible()
            }

            if (layoutFaqCamera.isGone()
                && layoutFaqCameraZv223.isGone()
                && layoutFaqPrinterPv223.isGone()
            ) {
                layoutFaqPrinter.gone()

                // Here the listener is set before enable(), the reverse of the guide header. Only
                // the final state matters.
                layoutFaqHeader.setOnClickListener(this@UserGuideView)
                layoutFaqHeader.enable()
                layoutFaqHeader.paddingVertical(context.dimen(R.dimen.user_guide_text_view_padding))
            } else {
                layoutFaqPrinter.visible()

                layoutFaqHeader.setOnClickListener(null)
                layoutFaqHeader.disable()
                layoutFaqHeader.paddingVertical(
                    context.dimen(
                        R.dimen.user_guide_text_view_padding
                    ),
                    0
                )
            }
        }
    }

    /**
     * Hides the loading indicator before the base class tears the view down, so an indicator shown
     * by a tap does not outlive the screen.
     */
    override fun onDestroyView() {
        hideLoading()
        super.onDestroyView()
    }

    override fun onAttachView() {

    }

    override fun onDetachView() {

    }

    override fun getScreenView(): EventTracking = EventTracking.USER_GUIDE_VIEW

    /**
     * Chooses how to open a link. Example: ".../guide.pdf" with the Drive app present and no
     * network goes to the Docs viewer. The same URL without the Drive app goes to a browser
     * chooser only for the China region, else to the Docs viewer. The suffix test is
     * case-sensitive and takes the whole string, so ".PDF" or a trailing query falls to the
     * browser branch.
     */
    private fun loadBrowserURL(url: String) {
        hideLoading()
        if (url.endsWith("pdf")) {   // Url is PDF file
            if (isGoogleDriverInstalled()) { // Installed Google Driver
                if (NetworkUtils.isNetworkAvailable()) {  // Open Google Driver when there is internet connection
                    openURLWithGoogleDriver(url)
                } else {  // No internet connection, call Google Docs Viewer instead
                    openURLWithGoogleDocs(url)
                }
            } else { // Don't install Google Driver
                // A null region compares as not equal, so it takes the Docs viewer branch.
                if (locationHelper.getRegion()?.code == RegionDefine.CHINA.value) {  // Only when use China region, call browser app to show a list to choose browsers to open pdf file
                    openURLWithWebBrowser(url)
                } else {  // Otherwise, call Google Docs Viewer to open pdf file
                    openURLWithGoogleDocs(url)
                }
            }
        } else {  // Url isn't PDF file, open  link in normally
            openURLWithWebBrowser(url)
        }
    }

    /**
     * Returns true only when the package is installed and an intent restricted to it resolves to
     * an activity. Both must hold before the Drive branch is used.
     */
    private fun isGoogleDriverInstalled(): Boolean {
        val context = PhotoPrinterApplication.instance
        val packageManager = context.packageManager

        // Check Google Driver installed
        val applicationInfo = "com.google.android.apps.docs"
        val isInstalled: Boolean = packageManager.isApplicationInstalled(applicationInfo)

        // Check Google Driver enabled
        val browserIntent = Intent()
        browserIntent.setPackage(applicationInfo)
        val isDefault =
            browserIntent.resolveActivity(context.packageManager) != null
        return isInstalled && isDefault
    }

    private fun openURLWithGoogleDriver(url: String) { // Call Google Driver app to open pdf file
        // setPackage limits the VIEW intent to the Drive app. The chooser has an empty title.
        val toWebView = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        toWebView.setPackage("com.google.android.apps.docs")
        startActivity(Intent.createChooser(toWebView, ""))
    }

    private fun openURLWithWebBrowser(url: String) { // Call browser app to open link or pdf file
        val toWebView = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        startActivity(Intent.createChooser(toWebView, ""))
    }

    private fun openURLWithGoogleDocs(url: String) { // Call Google Docs Viewer app to open pdf file
        // Uri.encode escapes the whole link so that its own "?" and "&" stay inside the url
        // parameter instead of splitting the viewer's query.
        val googleDocs = "https://docs.google.com/gview?url=${Uri.encode(url)}"
        val toWebView = Intent(Intent.ACTION_VIEW, Uri.parse(googleDocs))
        // Only this path sets FLAG_ACTIVITY_NEW_TASK on the inner intent.
        toWebView.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(Intent.createChooser(toWebView, ""))
    }

    /**
     * Reads the link again at click time rather than reusing what decided visibility. Anything
     * NetworkUtils.isValidURL rejects ends in the failure dialog instead of an intent.
     */
    private fun loadUserGuide(typeLink: TypeLink) {
        val userGuide = LinkUrls.getLink(typeLink)
        if (NetworkUtils.isValidURL(userGuide)) {
            loadBrowserURL(userGuide)
        } else {
            openDialogLoadURLFail()
        }
    }

    /**
     * The dialog callback hides the loading indicator, because this path never reaches
     * loadBrowserURL, where it would otherwise be hidden.
     */
    private fun openDialogLoadURLFail() {
        AlertDialogUtils.showMessageDialog(
            context,
            getTranslatedString(R.string.userGuideScreenOpenUrlFailTitle),
            getTranslatedString(R.string.userGuideScreenOpenUrlFailMessage),
            getTranslatedString(R.string.userGuideScreenOpenUrlFailButton),
            null,
            true,
            false
        ) {
            hideLoading()
        }
    }

    /**
     * Coming back from the external viewer hides any indicator still showing from the tap that
     * launched it.
     */
    override fun onResume() {
        super.onResume()
        hideLoading()
    }

    /**
     * Taps are handled only when CommonUtil.isAcceptClickButton() allows them. Each branch pairs a
     * TypeLink with an event name and model for tracking. The guide rows and the FAQ header call
     * showLoading first, and the other FAQ rows do not.
     */
    override fun onClick(v: View) {
        if (CommonUtil.isAcceptClickButton()) {
            when (v.id) {
                R.id.layout_user_guide_printer -> {
                    showLoading()
                    loadUserGuide(TypeLink.USER_GUIDE_PRINTER)
                    trackingLaunchBrowserUserGuideAndFQA(
                        EventNameFirebase.LAUNCH_BROWSER_USER_GUIDE,
                        Model.PV_123
                    )
                }
                R.id.layout_user_guide_camera -> {
                    showLoading()
                    loadUserGuide(TypeLink.USER_GUIDE_CAMERA)
                    trackingLaunchBrowserUserGuideAndFQA(
                        EventNameFirebase.LAUNCH_BROWSER_USER_GUIDE,
                        Model.ZV_123
                    )
                }
                R.id.layout_user_guide_camera_zv223 -> {
                    showLoading()
                    loadUserGuide(TypeLink.USER_GUIDE_CAMERA_ZV223)
                    trackingLaunchBrowserUserGuideAndFQA(
                        EventNameFirebase.LAUNCH_BROWSER_USER_GUIDE,
                        Model.ZV_223
                    )
                }
                // The header fallback opens the same printer guide and logs the same PV_123 model
                // as the printer row it replaces.
                R.id.layout_user_guide_header -> {
                    showLoading()
                    loadUserGuide(TypeLink.USER_GUIDE_PRINTER)
                    trackingLaunchBrowserUserGuideAndFQA(
                        EventNameFirebase.LAUNCH_BROWSER_USER_GUIDE,
                        Model.PV_123
                    )
                }
                R.id.layout_user_guide_printer_pv223 -> {
                    showLoading()
                    loadUserGuide(TypeLink.USER_GUIDE_PRINTER_PV223)
                    trackingLaunchBrowserUserGuideAndFQA(
                        EventNameFirebase.LAUNCH_BROWSER_USER_GUIDE,
                        Model.PV_223
                    )
                }
                // No showLoading here, so the hideLoading calls later on this path have nothing of
                // this tap to hide.
                R.id.layout_faq_camera -> {
                    loadUserGuide(TypeLink.USER_GUIDE_FAQ_CAMERA)
                    trackingLaunchBrowserUserGuideAndFQA(
                        EventNameFirebase.LAUNCH_BROWSER_FQA,
                        Model.ZV_123
                    )
                }
                R.id.layout_faq_camera_zv223 -> {
                    loadUserGuide(TypeLink.USER_GUIDE_FAQ_CAMERA_ZV223)
                    trackingLaunchBrowserUserGuideAndFQA(
                        EventNameFirebase.LAUNCH_BROWSER_FQA,
                        Model.ZV_223
                    )
                }
                // Like the guide header, this stands in for the printer FAQ row, so it uses the
                // same link and model as the branch below.
                R.id.layout_faq_header -> {
                    showLoading()
                    loadUserGuide(TypeLink.USER_GUIDE_FAQ_PRINTER)
                    trackingLaunchBrowserUserGuideAndFQA(
                        EventNameFirebase.LAUNCH_BROWSER_FQA,
                        Model.PV_123
                    )
                }
                R.id.layout_faq_printer -> {
                    loadUserGuide(TypeLink.USER_GUIDE_FAQ_PRINTER)
                    trackingLaunchBrowserUserGuideAndFQA(
                        EventNameFirebase.LAUNCH_BROWSER_FQA,
                        Model.PV_123
                    )
                }
                R.id.layout_faq_printer_pv223 -> {
                    loadUserGuide(TypeLink.USER_GUIDE_FAQ_PRINTER_PV223)
                    trackingLaunchBrowserUserGuideAndFQA(
                        EventNameFirebase.LAUNCH_BROWSER_FQA,
                        Model.PV_223
                    )
                }
            }
        }
    }

    /**
     * Builds a one-entry parameter list that maps the MODEL key to the model's value, for the
     * launch events.
     */
    private fun getParamsTracking(model: Model): List<Pair<String, Any>> {
        val params = arrayListOf<Pair<String, Any>>()
        params.add(
            Pair(
                EventParamFirebase.MODEL.value,
                model.value
            )
        )
        return params
    }

    /**
     * The enter event always reports the navigation menu as its source, whatever route actually
     * opened the screen.
     */
    private fun trackingEnterScreenUserGuideAmplitude() {
        val params = arrayListOf<Pair<String, Any>>()
        params.add(
            Pair(
                EventParamFirebase.EVENT_SOURCE.value,
                EventSource.NAVIGATION_MENU.value
            )
        )
        firebaseTrackingManager.logScreen(EventNameFirebase.ENTER_SCREEN_USER_GUIDE, params)
    }

    private fun trackingExitScreenUserGuideAmplitude() {
        // Logged with no parameters, unlike the enter event.
        firebaseTrackingManager.logScreen(EventNameFirebase.EXIT_SCREEN_USER_GUIDE)
    }

    /**
     * Logs the launch as an interaction rather than a screen event, and only the model is
     * attached.
     */
    private fun trackingLaunchBrowserUserGuideAndFQA(eventName: EventNameFirebase, model: Model) {
        firebaseTrackingManager.logInteraction(
            eventName,
            getParamsTracking(model)
        )
    }
}
