/*
 * Classifies the device as tablet or long from its screen-size bucket and height in dp.
 */
package com.fenrovex.cebm.miniprint.android.us.utils

import android.content.Context
import android.content.res.Configuration

object DetectTablet {
    /**
     * A null context yields false; `and` binds tighter than `>=`, so large or xlarge layouts
     * count.
     */
    fun isTablet(context: Context?) = context?.resources?.configuration?.run {
        screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK >= Configuration.SCREENLAYOUT_SIZE_LARGE
    } ?: false

    fun isLongDevice(context: Context) =
        isTablet(context) || context.resources.configuration.screenHeightDp >= 720
}
