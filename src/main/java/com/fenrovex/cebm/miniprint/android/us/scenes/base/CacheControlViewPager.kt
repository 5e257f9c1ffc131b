/*
 * A ViewPager whose preventRestoreState flag makes the next state restore drop the saved state and
 * remove all child views.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.base

import android.content.Context
import android.os.Parcelable
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

open class CacheControlViewPager  : ViewPager {
    var preventRestoreState = false

    constructor(context: Context) : super(context) {}

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        super.onRestoreInstanceState(if (preventRestoreState) null else state)

        if (preventRestoreState) removeAllViews()
        // The flag lasts one restore only, so set it again before each restore to be skipped.
        preventRestoreState = false
    }
}
