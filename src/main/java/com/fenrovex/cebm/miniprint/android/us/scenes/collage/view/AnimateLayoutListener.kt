/*
 * Tracks a layout animation on the collage preview. At start it sets isAnimating on binding1's
 * root and refreshes the print button. At end it clears isAnimating on binding's root, refreshes
 * the print button again, re-enables the buttons tied to the animation and shows the grid layout.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.collage.view

import android.animation.Animator
import com.fenrovex.cebm.miniprint.android.us.databinding.FragmentCollagePreviewBinding

// Marks the preview root as animating and updates the buttons around the layout animation
class AnimateLayoutListener(
    private val binding: FragmentCollagePreviewBinding,
    private val view: CollagePreviewView,
    private val binding1: FragmentCollagePreviewBinding,
    view1: CollagePreviewView
) : Animator.AnimatorListener {
    override fun onAnimationEnd(animator: Animator) {
        binding.collagePreviewRoot.isAnimating = false
        view.changeEnableButtonPrint()
        view.changeEnableButtonsWhenAnimate(true)
        view.changeVisibilityGridLayout(true)
    }

    /**
     * The animating flag is cleared only in onAnimationEnd; cancel and repeat change nothing.
     */
    override fun onAnimationCancel(animator: Animator) {}

    override fun onAnimationRepeat(animator: Animator) {}

    override fun onAnimationStart(animator: Animator) {
        binding1.collagePreviewRoot.isAnimating = true
        view.changeEnableButtonPrint()
    }
}
