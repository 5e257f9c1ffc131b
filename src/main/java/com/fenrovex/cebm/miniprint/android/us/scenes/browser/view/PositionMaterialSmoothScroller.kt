/*
 * Smooth scroller that ends a vertical scroll with the target item aligned to the top of the list.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.browser.view

import android.content.Context
import androidx.recyclerview.widget.LinearSmoothScroller

internal class PositionMaterialSmoothScroller internal constructor(
    context: Context
) : LinearSmoothScroller(context) {

    override fun getVerticalSnapPreference(): Int {
        return SNAP_TO_START
    }
}
