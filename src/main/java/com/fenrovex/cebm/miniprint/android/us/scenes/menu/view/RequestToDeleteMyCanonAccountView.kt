/*
 * Account deletion request screen. Pressing Continue sends US users to the deletion form in an
 * external browser and all other users to a form in the parent activity's in-app browser, then
 * logs the click. After layout, the scroll view gets bottom padding equal to the confirm area's
 * height so its last content can scroll clear of that area. Leaving by the navigation icon or the
 * back key logs an exit event first.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterActivity
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.FragmentRequestToDeleteMyCanonAccountBinding
import com.fenrovex.cebm.miniprint.android.us.dataholder.UserDataDefaults
import com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm.BaseFragmentViewBinding
import com.fenrovex.cebm.miniprint.android.us.utils.Constant
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase

/**
 * RequestToDeleteMyCanonAccountView class
 */
class RequestToDeleteMyCanonAccountView : BaseFragmentViewBinding<FragmentRequestToDeleteMyCanonAccountBinding>() {
    /**
     * Passed to the in-app browser so that finishing the form returns to the root screen. It is
     * assigned at the end of initData, after the listener is set, but the listener only reads it
     * when clicked, so it is set by then.
     */
    private var cbComplete: (() -> Unit)? = null
    override fun initView() {
    }

    override fun initBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentRequestToDeleteMyCanonAccountBinding {
        return FragmentRequestToDeleteMyCanonAccountBinding.inflate(inflater, container, false)
    }

    override fun initData(data: Bundle?) {
        binding?.let {
            // Posting waits until the confirm area has been measured; reading its height directly
            // in initData could give 0 and leave the content covered.
            it.viewConfirmDeleteAccount.post {
                it.scrollViewDetail.setPadding(0, 0, 0, it.viewConfirmDeleteAccount.height)
            }
            it.btnContinue.setOnClickListener {
                // US users go to the external browser; for the rest, the in-app browser gets one
                // of two form addresses depending on isCA.
                if (UserDataDefaults.getInstance().isUS) {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(Constant.UserClientService.URLDeleteAccount)
                        )
                    )
                } else {
                    (activityParent as? PhotoPrinterActivity)?.showInAppBrowser(
                        if (UserDataDefaults.getInstance().isCA) "https://www.maker.example/en/Features/Privacy-Request-Form"
                        else "https://privacyportal.onetrust.com/webform/YOUR_WEBFORM_ID/YOUR_FORM_ID",
                        cbComplete
                    )
                }
                // Logged in both branches, after the browser call.
                trackingDeleteMyAccountClickedContinue()
            }
        }
        cbComplete = {
            backToRootScreen()
        }
    }

    override fun onAttachView() {

    }

    override fun onDetachView() {

    }

    override fun getNavigationIcon(): Int? = R.drawable.selected_common_arrow_left

    override fun onNavigationIconClicked() {
        trackingExitScreenDeleteMyAccount()
        // The exit event is logged before the screen is popped, as in onBackPressed.
        popBackStack()
    }

    override fun onBackPressed(): Boolean {
        trackingExitScreenDeleteMyAccount()
        return super.onBackPressed()
    }

    override fun getTitleScreen(): Any = getTranslatedString(R.string.requestToDeleteMyCanonAccountScreenTitle)

    private fun trackingExitScreenDeleteMyAccount() {
        firebaseTrackingManager.logAppEvent(EventNameFirebase.EXIT_SCREEN_DELETE_MY_ACCOUNT)
    }

    private fun trackingDeleteMyAccountClickedContinue() {
        firebaseTrackingManager.logInteraction(EventNameFirebase.DELETE_MY_ACCOUNT_CLICKED_CONTINUE)
    }
}
