/*
 * Shrinks and fades each visible child of a linear list by how far its center is from the middle
 * of the list. It redoes this after every scroll and after each layout pass. Both scroll overrides
 * and onLayoutCompleted go through scaleView. That method lets the parent scroll first, then
 * rescales the children from their new positions. It returns the distance the parent actually
 * consumed, so scrolling itself behaves as in LinearLayoutManager.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.collage

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class CenterZoomLayoutManager : LinearLayoutManager {

    private val mShrinkAmount = 0.3f // 30% shrinking, percent as decimal
    private val mShrinkDistance =
        0.5f // distance over which to transition item from full-size to shrunk, as a fraction of half the layout size (must be greater than 0)

    constructor(context: Context, orientation: Int, reverseLayout: Boolean) : super(
        context,
        orientation,
        reverseLayout
    )


    override fun scrollVerticallyBy(
        dy: Int,
        recycler: RecyclerView.Recycler,
        state: RecyclerView.State
    ): Int {
        return scaleView(dy, recycler, state)
    }

    override fun scrollHorizontallyBy(
        dx: Int,
        recycler: RecyclerView.Recycler,
        state: RecyclerView.State
    ): Int {
        return scaleView(dx, recycler, state)
    }

    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)
        // A zero delta makes LinearLayoutManager's scroll return without moving, so this only
        // applies scales to the freshly laid-out children.
        scaleView(0, null, null)
    }

    // Scales and fades children by their distance from the center, then scrolls by delta
    private fun scaleView(
        delta: Int,
        recycler: RecyclerView.Recycler?,
        state: RecyclerView.State?
    ): Int {
        // Scales come from child positions after this scroll is applied.
        val scrolled = when (orientation) {
            RecyclerView.VERTICAL -> {
                val moved = super.scrollVerticallyBy(delta, recycler, state)
                val mid = height / 2.0f
                // The fade zone is half of half the list height; for a height of 1000, mid is 500
                // and d0 is 250.
                val d0 = mShrinkDistance * mid
                val s0 = 1.0f - mShrinkAmount
                for (i in 0 until childCount) {
                    val child = getChildAt(i)
                    if (child != null) {
                        val childMid = (getDecoratedTop(child) + getDecoratedBottom(child)) / 2.0f
                        // Capping the distance at d0 keeps the scale from dropping below s0, which
                        // is 0.7.
                        val d = d0.coerceAtMost(Math.abs(mid - childMid))
                        // A linear ramp from 1.0 at the center to 0.7 at d0 or beyond: with d0 250
                        // and a child center 125 away, scale is 1 - 0.3 × 125/250 = 0.85.
                        val scale = (s0 - 1.0f) * (d - 0.0f) / (d0 - 0.0f) + 1.0f
                        child.scaleX = scale
                        child.scaleY = scale
                        // Maps scale 1.0 to alpha 1.0 and 0.7 to 0.4, so the 0.85 child above gets
                        // 0.7.
                        child.alpha = (scale * 2) - 1
                    }
                }
                moved
            }
            // Same calculation as the vertical case, using width and left and right edges.
            RecyclerView.HORIZONTAL -> {
                val moved = super.scrollHorizontallyBy(delta, recycler, state)
                val mid = width / 2.0f
                val d0 = mShrinkDistance * mid
                val s0 = 1.0f - mShrinkAmount
                for (i in 0 until childCount) {
                    val child = getChildAt(i)
                    if (child != null) {
                        val childMid = (getDecoratedLeft(child) + getDecoratedRight(child)) / 2.0f
                        val d = d0.coerceAtMost(Math.abs(mid - childMid))
                        val scale = (s0 - 1.0f) * (d - 0.0f) / (d0 - 0.0f) + 1.0f

                        child.scaleX = scale
                        child.scaleY = scale

                        child.alpha = (scale * 2) - 1
                    }
                }
                moved
            }
            else -> 0
        }

        return scrolled
    }

}
