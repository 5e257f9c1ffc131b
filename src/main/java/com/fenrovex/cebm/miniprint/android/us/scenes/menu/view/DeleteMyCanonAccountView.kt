/*
 * Shows the account-deletion screen of the menu flow and sends the user onward from its single
 * action. Tapping the yes button pushes RequestToDeleteMyCanonAccountView onto the fragment stack
 * and logs an interaction event. Leaving through the toolbar arrow or the back key logs the same
 * exit event first and then returns to the previous screen.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.FragmentDeleteMyCanonAccountBinding
import com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm.BaseFragmentViewBinding
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase

class DeleteMyCanonAccountView : BaseFragmentViewBinding<FragmentDeleteMyCanonAccountBinding>() {

    override fun initBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentDeleteMyCanonAccountBinding =
        FragmentDeleteMyCanonAccountBinding.inflate(inflater, container, false)

    override fun getTitleScreen(): String = getTranslatedString(R.string.requestToDeleteScreenTitle)

    override fun onNavigationIconClicked() {
        // The exit event is logged before popping, so it is recorded on this route as well as on
        // the back-key route.
        trackingExitScreenDeleteMyAccount()
        popBackStack()
    }

    override fun onBackPressed(): Boolean {
        trackingExitScreenDeleteMyAccount()
        return super.onBackPressed()
    }

    override fun getNavigationIcon(): Int = R.drawable.selected_common_arrow_left

    override fun onAttachView() {}

    override fun initView() {}

    override fun initData(data: Bundle?) {
        // Binding is read as nullable, so no listener is attached if the view has not been
        // created.
        binding?.btnYesDelete?.setOnClickListener {
            pushFragment(RequestToDeleteMyCanonAccountView())
            trackingDeleteMyAccountClickedLearnMoreYes()
        }
    }

    private fun trackingExitScreenDeleteMyAccount() {
        firebaseTrackingManager.logAppEvent(EventNameFirebase.EXIT_SCREEN_DELETE_MY_ACCOUNT)
    }

    private fun trackingDeleteMyAccountClickedLearnMoreYes() {
        firebaseTrackingManager.logInteraction(EventNameFirebase.DELETE_MY_ACCOUNT_CLICKED_LEARN_MORE_YES)
    }

    override fun onDetachView() {}
}
