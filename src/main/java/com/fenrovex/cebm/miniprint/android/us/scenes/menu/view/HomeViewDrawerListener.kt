/*
 * Slides and fades the home screen in step with the drawer. For example, a 300 px drawer at
 * slideOffset 0.5 shifts the screen 150 px, negated for right-to-left layouts, and sets its alpha
 * to 0.5.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view

import android.view.View
import androidx.drawerlayout.widget.DrawerLayout
import com.fenrovex.cebm.miniprint.android.us.databinding.FragmentHomeViewBinding
import com.fenrovex.cebm.miniprint.android.us.utils.LocaleHelper

class HomeViewDrawerListener(private val binding: FragmentHomeViewBinding) : DrawerLayout.SimpleDrawerListener() {
    override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
        super.onDrawerSlide(drawerView, slideOffset)
        val leftPos = (drawerView.width * slideOffset)
        binding.homeScreen.translationX = if (LocaleHelper.isRTL) -leftPos else leftPos
        binding.homeScreen.alpha = 1 - slideOffset
    }
}
