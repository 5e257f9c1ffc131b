package com.fenrovex.cebm.miniprint.android.us.utils

import android.content.Context
import android.util.TypedValue
import kotlin.math.max
import kotlin.math.min

/** Screen size helpers. */
object ScreenUtils {
    /** Width of the screen in pixels. */
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    /** Long side over short side of the screen, e.g. 2.0 for 2160 x 1080; 0 without a context. */
    fun getScreenAspectRatio(context: Context?): Float {
        val metrics = context?.resources?.displayMetrics ?: return 0f
        val shortSide = min(metrics.widthPixels, metrics.heightPixels)
        if (shortSide == 0) return 0f
        return max(metrics.widthPixels, metrics.heightPixels).toFloat() / shortSide
    }

    /** Density-independent pixels to whole pixels. */
    fun dpToPx(context: Context, dipValue: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, context.resources.displayMetrics).toInt()
}
