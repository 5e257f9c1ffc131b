/*
 * Makes the wrapped view visible as soon as the attached animator starts, so a fade-in is seen
 * from its first frame.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.browser.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import com.fenrovex.cebm.miniprint.android.us.utils.visible

internal class FadeInAnimationListener(private val view: View) : AnimatorListenerAdapter() {
    override fun onAnimationStart(animation: Animator) {
        view.visible()
    }
}
