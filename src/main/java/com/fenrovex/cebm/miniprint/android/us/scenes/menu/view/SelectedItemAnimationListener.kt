/*
 * Animator listener that, when a selected-item animation ends, hides the animated layout and shows
 * the shooting and timer controls. It then detaches itself from the layout's animator.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.widget.LinearLayout
import com.fenrovex.cebm.miniprint.android.us.databinding.FragmentLiveStreamScreenBinding
import com.fenrovex.cebm.miniprint.android.us.utils.invisible
import com.fenrovex.cebm.miniprint.android.us.utils.visible

class SelectedItemAnimationListener(
    private val view: LinearLayout,
    private val binding:FragmentLiveStreamScreenBinding
) : AnimatorListenerAdapter(){
    override fun onAnimationEnd(animation: Animator) {
        view.invisible()
        binding.ivShooting.visible()
        binding.ivTimerShoot.visible()
        binding.tvTimerShoot.visible()
        // Clearing the listener stops later animations on this view from running these visibility
        // changes again.
        view.animate().setListener(null)
    }
}
