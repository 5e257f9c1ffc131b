/*
 * Shrinks and fades ViewPager2 pages as they move off centre, and hides pages more than one page
 * away.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.whatsnew.banner.utils

import android.view.View

import androidx.viewpager2.widget.ViewPager2

private const val MIN_SCALE = 0.9f

private const val MIN_ALPHA = 0.4f

class ZoomOutPageTransformer : ViewPager2.PageTransformer {

    override fun transformPage(page: View, position: Float) {

        val w = page.width
        val h = page.height

        when {
            position < -1f -> page.alpha = 0f
            position <= 1f -> {
                // Scale falls with distance but never below MIN_SCALE, so position 0.05 gives 0.95
                // and position 0.5 gives 0.9.
                val scaleFactor = MIN_SCALE.coerceAtLeast(1 - kotlin.math.abs(position))
                val vertMargin = h * (1 - scaleFactor) / 2
                val horzMargin = w * (1 - scaleFactor) / 2

                // Shifts the shrunk page back toward the centre.
                page.translationX = if (position < 0) {
                    horzMargin - vertMargin / 2
                } else {
                    -horzMargin + vertMargin / 2
                }

                page.scaleX = scaleFactor
                page.scaleY = scaleFactor
                // Maps scale 0.9..1 linearly onto alpha 0.4..1, so scale 0.95 gives alpha 0.7.
                page.alpha = MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA)
            }
            else -> page.alpha = 0f
        }
    }
}
