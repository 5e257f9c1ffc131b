package com.fenrovex.cebm.miniprint.android.us.scenes.browser.view

import android.content.Context
import android.view.animation.Interpolator
import android.widget.Scroller
import com.fenrovex.cebm.miniprint.android.us.utils.CommonUtil

/**
 * Custom scroller for View pager
 */
class ViewPagerCustomScroller : Scroller {

    /**
     * At 1.0 the duration stays unchanged until setScrollDurationFactor is called.
     */
    private var mScrollFactor = 1.0f

    constructor(context: Context) : this(context, null)

    constructor(context: Context, interpolator: Interpolator?) : this(
        context,
        interpolator,
        false
    )

    constructor(
        context: Context,
        interpolator: Interpolator?,
        flywheel: Boolean
    ) : super(context, interpolator, flywheel) {
        initScroller()
    }

    private fun initScroller() {

    }

    /**
     * Set the factor by which the duration will change
     */
    fun setScrollDurationFactor(scrollFactor: Float) {
        mScrollFactor = scrollFactor
    }

    // Halves the distance of default-duration scrolls and always uses a fixed duration
    override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
        val scroll: Int
        if (duration == 300) {
            // For example, a dx of 1080 becomes 540. Integer division rounds toward zero, so -5
            // becomes -2.
            scroll = dx / 2
        } else {
            scroll = dx
        }
        // The requested duration is always replaced by DELAY300MS.
        super.startScroll(
            startX, startY, scroll, dy,
            CommonUtil.DELAY.DELAY300MS.delayTimeMilliseconds
        )
    }

}
