/*
 * Hides the wrapped view through gone() when the attached animator ends, which also happens after
 * a cancel, so the fade-out plays first.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.browser.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import com.fenrovex.cebm.miniprint.android.us.utils.gone

internal class FadeOutAnimationListener(private val view: View) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        view.gone()
    }
}
