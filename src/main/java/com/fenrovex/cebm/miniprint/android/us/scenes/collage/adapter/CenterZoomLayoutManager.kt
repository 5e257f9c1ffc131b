/*
 * Extends LinearLayoutManager so that children shrink and fade as their center moves away from the
 * center of the list along its scroll axis. Every scroll first runs the normal scroll, then
 * rescales all attached children from their new positions. onLayoutCompleted repeats the scaling
 * with a zero distance, so a fresh layout is scaled before any scroll happens.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.collage.adapter

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class CenterZoomLayoutManager(context: Context, orientation: Int, reverseLayout: Boolean) :
    LinearLayoutManager(context, orientation, reverseLayout) {
    //How much should we shrink the view to
    private val mShrinkAmount = 0.3f

    //How much does the neighbor view to the centered view shrinks in fraction
    private val mShrinkDistance = 0.5f

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        return scaleView(dy, recycler, state)
    }

    /**
     * Both scroll overrides route through scaleView, which performs the scroll itself and returns
     * the distance actually scrolled.
     */
    override fun scrollHorizontallyBy(
        dx: Int,
        recycler: RecyclerView.Recycler,
        state: RecyclerView.State
    ): Int {
        return scaleView(dx, recycler, state)
    }

    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)
        scaleView(0, null, null)
    }

    /**
     * Worked example, horizontal with width 1000: sc is 500, shrinkDis 250 and shrinkAmt 0.7. A
     * child centered at 500 gets scale 1 and alpha 1. Centered at 625, childES is -125, giving
     * scale 0.85 and alpha 0.7. At 875 or farther, the distance is capped at 250, giving scale 0.7
     * and alpha 0.4.
     */
    private fun scaleView(
        distance: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?
    ): Int {
        when (orientation) {
            RecyclerView.VERTICAL -> {
                val scrolled = super.scrollVerticallyBy(distance, recycler, state)
                val sc = height / 2.0f
                val shrinkDis = sc * mShrinkDistance
                val shrinkAmt = 1.0f - mShrinkAmount
                for (i in 0 until childCount) {
                    val child = getChildAt(i) ?: continue
                    val childES =
                        sc - (getDecoratedBottom(child) + getDecoratedTop(child)) / 2.0f
                    // Scale falls linearly from 1 at the center to shrinkAmt once the distance
                    // reaches shrinkDis, and stays there beyond it. The - 0.0f terms change
                    // nothing.
                    val ft = (shrinkAmt - 1.0f) *
                            (Math.min(shrinkDis, Math.abs(childES)) - 0.0f) /
                            (shrinkDis - 0.0f) + 1.0f
                    child.scaleX = ft
                    child.scaleY = ft
                    // Maps scale 0.7..1 onto alpha 0.4..1, so edge items stay partly visible.
                    child.alpha = 2 * ft - 1
                }
                // Scaling uses child positions after this scroll is applied.
                return scrolled
            }
            RecyclerView.HORIZONTAL -> {
                val scrolled = super.scrollHorizontallyBy(distance, recycler, state)
                val sc = width / 2.0f
                val shrinkDis = sc * mShrinkDistance
                val shrinkAmt = 1.0f - mShrinkAmount
                for (i in 0 until childCount) {
                    val child = getChildAt(i) ?: continue
                    val childES =
                        sc - (getDecoratedRight(child) + getDecoratedLeft(child)) / 2.0f
                    val ft = (shrinkAmt - 1.0f) *
                            (Math.min(shrinkDis, Math.abs(childES)) - 0.0f) /
                            (shrinkDis - 0.0f) + 1.0f
                    child.scaleY = ft
                    child.scaleX = ft
                    child.alpha = 2 * ft - 1
                }
                return scrolled
            }
        }
        // Any other orientation value neither scrolls nor scales.
        return 0
    }
}
