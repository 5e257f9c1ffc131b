/*
 * Shows a benefits screen fragment from a static layout: view and data setup do nothing beyond
 * inflating the binding, and the title comes from a translated string. Both ways of leaving log
 * the same Firebase exit event first. The navigation icon then pops the back stack, and back press
 * defers to the base class.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.FragmentBenefitsBinding
import com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm.BaseFragmentViewBinding
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase

class BenefitsView : BaseFragmentViewBinding<FragmentBenefitsBinding>() {
    
    override fun initBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentBenefitsBinding
        = FragmentBenefitsBinding.inflate(inflater, container, false)
    
    override fun initView() { }
    
    override fun onAttachView() { }
    
    override fun initData(data: Bundle?) {
        binding.apply {
        
        }
    }
    
    override fun getTitleScreen(): String = getTranslatedString(R.string.premiumMyCanonAccountScreenTitle)
    
    override fun onNavigationIconClicked() {
        trackingExitScreenBenefits()
        popBackStack()
    }
    
    override fun onBackPressed(): Boolean {
        trackingExitScreenBenefits()
        return super.onBackPressed()
    }
    
    override fun getNavigationIcon(): Int = R.drawable.selected_common_arrow_left
    
    private fun trackingExitScreenBenefits() {
        // Logged through logAppEvent, unlike AboutView's exit, which uses logScreen.
        firebaseTrackingManager.logAppEvent(EventNameFirebase.EXIT_SCREEN_BENEFITS)
    }
    
    override fun onDetachView() { }

}
