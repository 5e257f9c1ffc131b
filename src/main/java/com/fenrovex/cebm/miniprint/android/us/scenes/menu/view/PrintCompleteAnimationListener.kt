/*
 * Chains two animations in the printing dialog: when the animation it listens to ends, the
 * print-done image is made visible and the given fade-in runs on it.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view

import android.view.animation.Animation
import com.fenrovex.cebm.miniprint.android.us.databinding.DialogPrintingProcessBinding
import com.fenrovex.cebm.miniprint.android.us.utils.visible

internal class PrintCompleteAnimationListener (
    private val binding: DialogPrintingProcessBinding,
    private val fadeIn: Animation
    ) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) = Unit
    override fun onAnimationEnd(animation: Animation) {
        // The image is made visible before the fade-in starts so that it is shown while it
        // animates.
        binding.imgPrintDone.visible()
        binding.imgPrintDone.startAnimation(fadeIn)
    }
    override fun onAnimationRepeat(animation: Animation) = Unit
}
