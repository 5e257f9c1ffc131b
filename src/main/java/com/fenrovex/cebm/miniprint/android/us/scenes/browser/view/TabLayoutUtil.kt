/*
 * Builds a tab view: the given icon, possibly null, placed in a square image view sized from one
 * dimension and centered in a new FrameLayout.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.browser.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.utils.dimen

/**
 * This is singleton object for custom tab layout.
 */
object TabLayoutUtil {
    fun getCustomTab(context: Context, icon: Drawable?): FrameLayout {

        val imageView = AppCompatImageView(context)
        imageView.setImageDrawable(icon)

        // Using the same dimension for width and height keeps the icon square. The FrameLayout
        // wrapper is what makes Gravity.CENTER take effect.
        val frameParams = FrameLayout.LayoutParams(
            context.dimen(R.dimen.home_image_item_recyrcle_width),
            context.dimen(R.dimen.home_image_item_recyrcle_width),
            Gravity.CENTER
        )
        imageView.layoutParams = frameParams

        val frameLayout = FrameLayout(context)
        frameLayout.addView(imageView)
        return frameLayout
    }

}
