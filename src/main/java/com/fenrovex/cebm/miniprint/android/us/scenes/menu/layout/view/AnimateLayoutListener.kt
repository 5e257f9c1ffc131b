/*
 * Keeps the layout selector's animating flag and button state in step with an animation: the start
 * marks one binding's root as animating, and the end clears the flag on the other binding's root
 * and re-enables the view's buttons.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.view

import android.animation.Animator
import com.fenrovex.cebm.miniprint.android.us.databinding.FragmentLayoutSelectorBinding

class AnimateLayoutListener(private val bindingForEnd: FragmentLayoutSelectorBinding, private val view: LayoutSelectorView2, private val bindingForStart: FragmentLayoutSelectorBinding): Animator.AnimatorListener {
    override fun onAnimationStart(animator: Animator) {
        bindingForStart.whatNewFrameSelectorRoot.setAnimating(true)
    }

    /**
     * A cancelled Animator still calls onAnimationEnd afterwards, so this cleanup runs on cancel
     * too.
     */
    override fun onAnimationEnd(animator: Animator) {
        bindingForEnd.whatNewFrameSelectorRoot.isAnimating = false
        view.changeEnableButtonsWhenAnimate(true)
    }

    override fun onAnimationCancel(animator: Animator) = Unit

    override fun onAnimationRepeat(animator: Animator) = Unit

}
