/*
 * Stacks tutorial children in vertical bands: a top bar below the status inset, a content area,
 * and a bottom bar. Insets update the top offset and flag a recompute. onMeasure then fills the
 * top/bottom arrays, which are indexed by child position. In onLayout, each child's vertical band
 * comes from its index, but its horizontal placement comes from its id. So the order of children
 * decides which band each one gets.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.tutorial.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.WindowInsets
import android.widget.FrameLayout
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.utils.LocaleHelper

class TutorialFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Top system window inset; every band is pushed down by it.
     */
    var insetTop: Int = 0
    var shouldUpdateCoordinates = true
    var lastWidth = -1
    var lastHeight = -1
    /**
     * Four bands, one per child index.
     */
    var top = IntArray(4)
    var bottom = IntArray(4)

    private fun Int.toPx() = context.resources.getDimensionPixelOffset(this)
    private fun Int.dpToPx() = this * context.resources.displayMetrics.density

    /**
     * Each insets dispatch flags a recompute and re-layout; the insets are returned unconsumed.
     */
    override fun onApplyWindowInsets(insets: WindowInsets): WindowInsets {
        insetTop = insets.systemWindowInsetTop
        shouldUpdateCoordinates = true
        requestLayout()
        return insets
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        if (lastWidth != width || lastHeight != height || shouldUpdateCoordinates) {
            updateCoordinates(width, height)
            shouldUpdateCoordinates = false
        }
        setMeasuredDimension(lastWidth, lastHeight)
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val height = bottom[i] - top[i]
            var measureModeWidth: Int
            // Skip and next shrink to their content width, capped at the full width.
            if (child.id == R.id.txtButtonSkip || child.id == R.id.txtButtonNext) {
                // Do not force measure width, AT_MOST means the view only take the space it needs.
                measureModeWidth = MeasureSpec.AT_MOST
            } else {
                // Force measure full screen with
                measureModeWidth = MeasureSpec.EXACTLY
            }
            child.measure(MeasureSpec.makeMeasureSpec(width, measureModeWidth),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
        }
    }

    /**
     * Beyond 600dp wide, only a 4:3 height fit is used. Otherwise the candidate with less leftover
     * wins: 3:4 leftover 60 against 16:9 leftover 237 keeps 3:4, and a tie also keeps 3:4.
     */
    private fun fitContent(availableWidth: Int, availableHeight: Int): Triple<Int, Int, Int> {
        if (availableWidth > 600.dpToPx()) {
            return fitInside(availableWidth, availableHeight, 4.0f / 3.0f)
        } else {
            val fit16x9 = fitInside(availableWidth, availableHeight, 16.0f / 9.0f)
            val fit3x4 = fitInside(availableWidth, availableHeight, 4.0f / 3.0f)
            return if (fit3x4.third > fit16x9.third) fit16x9 else fit3x4
        }
    }

    /**
     * The third value is the leftover along the axis that wasn't filled. For 1080x1500 at 16/9,
     * the height of 1920 is too tall, giving (843, 1500, 237). At 4/3 it gives (1080, 1440, 60).
     */
    private fun fitInside(availableWidth: Int, availableHeight: Int, aspectRatio: Float): Triple<Int, Int, Int> {
        val widthByHeight = (availableWidth * aspectRatio).toInt()
        if (widthByHeight > availableHeight) {
            val width = (availableHeight / aspectRatio).toInt()
            return Triple(width, availableHeight, availableWidth - width)
        }
        return Triple(availableWidth, widthByHeight, availableHeight - widthByHeight)
    }

    private fun updateCoordinates(width: Int, height: Int) {
        val bottomH = R.dimen.tutorial_bottom_bar_height.toPx()
        val bottomHeightGlobal = R.dimen.tutorial_bottom_bar_height.toPx()
        // Both bar heights read the same dimension, so the area excludes the inset plus two bar
        // heights.
        val availableHeight = height - insetTop - bottomHeightGlobal - bottomH
        val (_, fitHeight) = fitContent(width, availableHeight)
        // Band 0 starts below the top bar and ends after the fitted height plus spare/2.618034.
        // With a spare of 60 that adds 22, ending at insetTop + 22 + fitHeight.
        insetTop.let { top ->
            setArea(top + bottomHeightGlobal, top + ((availableHeight - fitHeight) / 2.618034f).toInt() + fitHeight, 0)
        }
        // Bands 1 and 3 are identical: a bar of the bottom bar height at the view's bottom edge.
        height.let { areaBottom ->
            setArea(areaBottom - bottomH, areaBottom, 1)
        }
        // Band 2 is the top bar, directly under the inset.
        insetTop.let { top ->
            setArea(top, top + bottomHeightGlobal, 2)
        }
        height.let { areaBottom ->
            setArea(areaBottom - bottomH, areaBottom, 3)
        }
        lastWidth = width
        lastHeight = height
    }

    private fun setArea(top: Int, bottom: Int, index: Int) {
        this.top[index] = top
        this.bottom[index] = bottom
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            when (child.id) {
                R.id.txtButtonNext -> {
                    // In LTR, next is pinned to the right edge (width minus its measured width);
                    // in RTL it starts at 0. Skip mirrors this.
                    val start = if (LocaleHelper.isRTL) 0 else right - left - child.measuredWidth
                    val end = start + child.measuredWidth
                    child.layout(start, this.top[i], end, this.bottom[i])
                }
                R.id.txtButtonSkip -> {
                    val start = if (LocaleHelper.isRTL) right - left - child.measuredWidth else 0
                    val end = start + child.measuredWidth
                    child.layout(start, this.top[i], end, this.bottom[i])
                }
                // The pager and dots span the full width; other ids are not laid out.
                R.id.viewPagerCountDots,
                R.id.viewPagerTutorial -> {
                    child.layout(0, this.top[i], right - left, this.bottom[i])
                }
                else -> {}
            }
        }
    }

}
