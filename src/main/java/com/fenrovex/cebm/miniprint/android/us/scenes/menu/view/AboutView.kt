/*
 * Shows an about screen fragment. initView fills in the version and year lines and wires the
 * license, privacy and more-information rows through setHtml. On a tap, each row opens its link in
 * a chooser, pushes EulaView for the license, or shows a localized failure dialog when the URL
 * fails validation, and then logs a Firebase event for that row. initData adds a touch listener on
 * the app icon that counts quick taps and copies the FCM token and installation ID to the
 * clipboard from the third one. Leaving by the navigation icon or by back press logs the same exit
 * event.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.FragmentMenuAboutBinding
import com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm.BaseFragmentViewBinding
import com.fenrovex.cebm.miniprint.android.us.scenes.common.AlertDialogUtils
import com.fenrovex.cebm.miniprint.android.us.utils.CommonUtil
import com.fenrovex.cebm.miniprint.android.us.utils.LinkUrls
import com.fenrovex.cebm.miniprint.android.us.utils.NetworkUtils
import com.fenrovex.cebm.miniprint.android.us.utils.SharedPreferenceCommon
import com.fenrovex.cebm.miniprint.android.us.utils.TypeLink
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.EventTracking
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase
import java.util.Calendar
import java.util.Locale

class AboutView : BaseFragmentViewBinding<FragmentMenuAboutBinding>() {

    override fun initBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentMenuAboutBinding {
        return FragmentMenuAboutBinding.inflate(inflater, container, false)
    }

    override fun initView() {
        binding?.apply {

            // The translated title is a format string whose placeholders get the hard-coded
            // version text and number; Locale.US keeps the digits the same whatever the device
            // locale is.
            txtVersion.text = String.format(
                Locale.US,
                getTranslatedString(R.string.aboutScreenVersionOfAppTitle),
                "3.8.5", 607
            )
            // The current calendar year goes into the translated notice, so the year shown follows
            // the device clock and needs no string change.
            txtMoreInformationAddress.text = String.format(
                Locale.US, getTranslatedString(R.string.aboutScreenYearOfCanonAutoTitle), Calendar.getInstance()
                    .get(Calendar.YEAR)
            )
            // The TypeLink passed for each container chooses its URL, which branch its click takes
            // and which event it logs.
            setHtml(TypeLink.LICENSE, licenseContainer)
            setHtml(TypeLink.PRIVACY, privacyContainer)
            setHtml(TypeLink.MORE_INFO, informationContainer)
        }
    }

    override fun onAttachView() {
    }

    override fun getTitleScreen(): String {
        return getTranslatedString(R.string.aboutScreenTitle)
    }

    override fun getNavigationIcon(): Int {
        return R.drawable.selected_common_arrow_left
    }

    override fun getScreenView(): EventTracking {
        return EventTracking.ABOUT_VIEW
    }

    override fun onNavigationIconClicked() {
        // The page is popped before logging, while onBackPressed below logs first and then defers
        // to the base class.
        popBackStack()
        trackingExitScreenAboutAmplitude()
    }

    override fun onBackPressed(): Boolean {
        trackingExitScreenAboutAmplitude()
        return super.onBackPressed()
    }

    private fun setHtml(
        mContext: TypeLink,
        view: View
    ) {
        // The URL is resolved once at setup and captured by the click lambda, so every later click
        // uses this same value.
        val url: String = LinkUrls.getLink(mContext)
        view.run {
            // Only the privacy row can hide itself, and only when its translated title is blank
            // after trimming; a translation of "   " gives GONE.
            if (id == R.id.privacyContainer) {
                visibility = if (getTranslatedString(R.string.aboutScreenPrivacyStatementTitle).trim() == "") {
                    View.GONE
                } else View.VISIBLE
            }
        }
        // Tracking below runs after either branch, even when loadWebViewUrl returns early because
        // the click was refused.
        safetyClickListener.setViewClickListener(view) {

            // check valid url
            if (NetworkUtils.isValidURL(url) || mContext == TypeLink.LICENSE) {
                loadWebViewUrl(url, mContext)
            } else {
                openDialogLoadFail(mContext)
            }
            // log event tracking
            when (mContext) {
                TypeLink.MORE_INFO -> {
                    trackingLaunchBrowserMoreInformationAmplitude()
                }
                TypeLink.LICENSE -> {
                    trackingEnterScreenLicenseAgreementAmplitude()
                }
                else -> {
                    trackingLaunchBrowserPrivacyStatementAmplitude()
                }
            }
        }
    }


    /**
     * Returns without doing anything when CommonUtil.isAcceptClickButton() refuses the click.
     * Otherwise it logs a screen view for MORE_INFO or PRIVACY, then opens the URL externally, or
     * pushes EulaView for LICENSE.
     */
    private fun loadWebViewUrl(url: String, typeLink: TypeLink) {
        if (!CommonUtil.isAcceptClickButton())
            return

        when (typeLink) {
            TypeLink.MORE_INFO -> trackingAnalyticManager.logScreenTracking(EventTracking.MORE_INFORMATION)
            TypeLink.PRIVACY -> trackingAnalyticManager.logScreenTracking(EventTracking.PRIVACY_VIEW)
            else -> {}
        }

        if (typeLink != TypeLink.LICENSE) loadWebViewUrl(url) else showLicenseAgreementDialog()
    }

    /**
     * Wraps an ACTION_VIEW intent in a chooser with an empty title, so the user picks which
     * installed app opens the link.
     */
    private fun loadWebViewUrl(url: String) {
        val title = ""
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        val shareIntent = Intent.createChooser(browserIntent, title)
        startActivity(shareIntent)
    }

    private fun showLicenseAgreementDialog() {
        // The license text is shown in the app by pushing EulaView rather than in a browser.
        pushFragment(EulaView(), true)
    }

    /**
     * Picks the localized title, message and button text for the failed link type; any other
     * TypeLink leaves all three as empty strings, and the empty result callback means closing the
     * dialog only dismisses it.
     */
    private fun openDialogLoadFail(type: TypeLink) {
        var title = ""
        var message = ""
        var btn = ""
        when (type) {
            TypeLink.MORE_INFO -> {
                title = getTranslatedString(R.string.aboutScreenMoreInformationPageLoadFailTitle)
                message = getTranslatedString(R.string.aboutScreenMoreInformationPageLoadFailMessage)
                btn = getTranslatedString(R.string.aboutScreenMoreInformationPageLoadFailButton)
            }
            TypeLink.LICENSE -> {
                title = getTranslatedString(R.string.aboutScreenLicenseAgreementPageLoadFailTitle)
                message = getTranslatedString(R.string.aboutScreenLicenseAgreementPageLoadFailMessage)
                btn = getTranslatedString(R.string.aboutScreenLicenseAgreementPageLoadFailButton)
            }
            TypeLink.PRIVACY -> {
                title = getTranslatedString(R.string.aboutScreenPrivacyStatementPageLoadFailTitle)
                message = getTranslatedString(R.string.aboutScreenPrivacyStatementPageLoadFailMessage)
                btn = getTranslatedString(R.string.aboutScreenPrivacyStatementPageLoadFailButton)
            }
            else -> {}
        }
        AlertDialogUtils.showMessageDialog(
            context,
            title,
            message,
            btn,
            null,
            true,
            false
        ) { _ -> }
    }




    //===================================================
    // APP_ICON TRIPLE TAP
    //===================================================
    // Tapping the app icon three times copies the FCM token and installation ID to the clipboard
    override fun initData(data: Bundle?) {
        // The anonymous listener holds its own tap count and timestamps, so the count carries
        // across touch events for as long as this listener stays attached.
        binding?.run {
            imgAppIcon?.setOnTouchListener(object : View.OnTouchListener {
                var handler = Handler(Looper.getMainLooper())
                var numberOfTaps = 0
                var lastTapTimeMs: Long = 0
                var touchDownMs: Long = 0
                @SuppressLint("ClickableViewAccessibility")
                override fun onTouch(v: View?, event: MotionEvent): Boolean {
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> {
                            // Down only records when the press began, and the tap is judged on
                            // ACTION_UP.
                            touchDownMs = System.currentTimeMillis()
                        }
                        MotionEvent.ACTION_UP -> {
                            handler.removeCallbacksAndMessages(null)
                            // A press held longer than the system tap timeout breaks the streak,
                            // and the current release then counts as a new first tap below.
                            if (System.currentTimeMillis() - touchDownMs > ViewConfiguration.getTapTimeout()) {
                                //it was not a tap
                                numberOfTaps = 0
                                lastTapTimeMs = 0
                            }
                            
                            // A tap extends the streak only if it comes within the double-tap
                            // timeout of the previous release; with a 300 ms timeout, releases at
                            // 0, 200 and 450 ms give counts 1, 2 and 3, while a 400 ms gap
                            // restarts at 1.
                            numberOfTaps = if ((numberOfTaps > 0 && System.currentTimeMillis() - lastTapTimeMs < ViewConfiguration.getDoubleTapTimeout())) {
                                numberOfTaps + 1
                            } else {
                                1
                            }
                            lastTapTimeMs = System.currentTimeMillis()
                            // The count keeps rising past 3, so a fourth or fifth quick tap copies
                            // again; the clip holds the token and the ID separated by a blank
                            // line.
                            if (numberOfTaps >= 3) {
                                val clipboard: ClipboardManager? = context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
                                val clip = ClipData.newPlainText(
                                    "text",
                                    SharedPreferenceCommon.fcmToken + "\n\n" + SharedPreferenceCommon.installationsID
                                )
                                clipboard?.setPrimaryClip(clip)
                            }
                        }
                    }
                    // Returning true consumes every event, so the icon gets no normal click
                    // handling.
                    return true
                }
            })
        }
    }

    //======================================
    // FIREBASE
    //======================================
    private fun trackingLaunchBrowserMoreInformationAmplitude() {
        firebaseTrackingManager.logInteraction(EventNameFirebase.LAUNCH_BROWSER_MORE_INFORMATION)
    }
    private fun trackingEnterScreenLicenseAgreementAmplitude() {
        // The license row logs a screen event, while the other two rows log interactions.
        firebaseTrackingManager.logScreen(EventNameFirebase.ENTER_SCREEN_LICENSE_AGREEMENT)
    }
    private fun trackingLaunchBrowserPrivacyStatementAmplitude() {
        firebaseTrackingManager.logInteraction(EventNameFirebase.LAUNCH_BROWSER_PRIVACY_STATEMENT)
    }

    /**
     * Both exit paths call this, so leaving by the navigation icon or by back press logs the exit
     * once.
     */
    private fun trackingExitScreenAboutAmplitude() {
        firebaseTrackingManager.logScreen(EventNameFirebase.EXIT_SCREEN_ABOUT)
    }

    override fun onDetachView() {
    }
}
