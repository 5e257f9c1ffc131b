/*
 * Shows the account menu screen, where each of three rows leads somewhere different. The account
 * information row picks a region-specific URL, stores the saved login session as a cookie for it,
 * and opens it in the host activity's in-app browser. The benefits and delete rows push their own
 * fragments. Every row also logs analytics events. Leaving by the navigation icon or the back key
 * logs an exit event first. Clicks are only wired up once initData runs.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterActivity
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.FragmentMenuMyCanonAccountBinding
import com.fenrovex.cebm.miniprint.android.us.dataholder.UserDataDefaults
import com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm.BaseFragmentViewBinding
import com.fenrovex.cebm.miniprint.android.us.utils.CommonUtil
import com.fenrovex.cebm.miniprint.android.us.utils.Constant
import com.fenrovex.cebm.miniprint.android.us.utils.SharedPreferenceCommon
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase

class MyCanonAccountView : BaseFragmentViewBinding<FragmentMenuMyCanonAccountBinding>(), View.OnClickListener {

    /**
     * Passed to the in-app browser as its completion callback so the app returns to the root
     * screen when the browser finishes; it stays null until initData assigns it.
     */
    private var cbComplete: (() -> Unit)? = null

    override fun getTitleScreen(): Any {
        return getTranslatedString(R.string.mycanonAccountScreenTitle)
    }

    override fun initBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentMenuMyCanonAccountBinding {
        return FragmentMenuMyCanonAccountBinding.inflate(inflater, container, false)
    }

    override fun initView() {
    }

    override fun onAttachView() {
    }

    override fun initData(data: Bundle?) {
        binding?.apply {
            // Inside apply, a bare this is the binding, so the fragment must be named explicitly
            // to register it as the listener.
            accountInformationContainer.setOnClickListener(this@MyCanonAccountView)
            benefitsContainer.setOnClickListener(this@MyCanonAccountView)
            deleteContainer.setOnClickListener(this@MyCanonAccountView)
            cbComplete = {
                backToRootScreen()
            }
        }
    }

    override fun onClick(view: View?) {
        // Drops clicks that arrive within the 300 ms throttle window, so a double tap cannot push
        // the same screen twice or open two browsers.
        if (!CommonUtil.isAcceptClickButton(CommonUtil.DELAY.DELAY300MS)) {
            return
        }
        binding?.apply {
            // Views are matched by equality against the three rows; any other view does nothing,
            // and a null binding skips the whole block.
            when (view) {
                accountInformationContainer -> {
                    // The US check runs before the Canada check, so if both flags were true the US
                    // URL would win; if neither is true, the fixed fallback URL is used.
                    val urlAccountInfo = when {
                        UserDataDefaults.getInstance().isUS -> {
                            Constant.UserClientService.URLAccountInfo
                        }
                        UserDataDefaults.getInstance().isCA -> {
                            "https://shop.printer-vendor.example/en_ca/customer/account/index"
                        }
                        else -> {
                            "https://profile.printer-vendor.example/us/"
                        }
                    }

                    val cookieManager = CookieManager.getInstance()

                    // The cookie is written before the browser opens so that its request to the
                    // same URL can carry the session; a missing session writes an empty cookie
                    // string.
                    cookieManager.setCookie(
                        urlAccountInfo,
                        SharedPreferenceCommon.accessSessionLogin ?: ""
                    )

                    (activityParent as? PhotoPrinterActivity)?.showInAppBrowser(
                        urlAccountInfo,
                        cbComplete
                    )
                    trackingMyAccountClickedAccountInformation()
                }
                benefitsContainer -> {
                    // Each push is followed by an enter-screen event for the new screen and then a
                    // click event for the row.
                    pushFragment(BenefitsView())
                    trackingEnterScreenBenefits()
                    trackingMyAccountClickedBenefits()
                }

                deleteContainer -> {
                    pushFragment(DeleteMyCanonAccountView())
                    trackingEnterScreenDeleteMyAccount()
                    trackingMyAccountClickedDeleteMyAccount()
                }
            }
        }
    }

    override fun onDetachView() {
    }

    override fun getNavigationIcon(): Int {
        return R.drawable.selected_common_arrow_left
    }

    /**
     * Logs the exit event before popping, because after the pop this fragment is no longer on top.
     */
    override fun onNavigationIconClicked() {
        trackingExitScreenMyCanonAccount()
        popBackStack()
    }

    override fun onBackPressed(): Boolean {
        trackingExitScreenMyCanonAccount()
        // Logs the exit event, then returns whatever the base class decides about consuming the
        // back press.
        return super.onBackPressed()
    }

    /**
     * Track screen name
     */

    private fun trackingExitScreenMyCanonAccount() {
        firebaseTrackingManager.logAppEvent(EventNameFirebase.EXIT_SCREEN_MY_CANON_ACCOUNT)
    }

    private fun trackingEnterScreenDeleteMyAccount() {
        firebaseTrackingManager.logAppEvent(EventNameFirebase.ENTER_SCREEN_DELETE_MY_ACCOUNT)
    }

    private fun trackingEnterScreenBenefits() {
        firebaseTrackingManager.logAppEvent(EventNameFirebase.ENTER_SCREEN_BENEFITS)
    }

    /**
     * Track action button
     */

    private fun trackingMyAccountClickedAccountInformation() {
        firebaseTrackingManager.logInteraction(EventNameFirebase.MY_ACCOUNT_CLICKED_ACCOUNT_INFORMATION)
    }

    private fun trackingMyAccountClickedBenefits() {
        firebaseTrackingManager.logInteraction(EventNameFirebase.MY_ACCOUNT_CLICKED_BENEFITS)
    }

    private fun trackingMyAccountClickedDeleteMyAccount() {
        firebaseTrackingManager.logInteraction(EventNameFirebase.MY_ACCOUNT_CLICKED_DELETE_MY_ACCOUNT)
    }

}
