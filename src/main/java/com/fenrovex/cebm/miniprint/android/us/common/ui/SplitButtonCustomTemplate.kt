/*
 * Lays out up to three children side by side: a cancel area, a thin divider and a submit area.
 * Their boxes are computed from this view's own size and kept in four parallel arrays, indexed by
 * child. onMeasure recomputes the boxes when the size changes or shouldUpdateCoordinates is set,
 * then measures each child to exactly its stored box. onLayout then places the children at those
 * same boxes.
 */
package com.fenrovex.cebm.miniprint.android.us.common.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView

import com.fenrovex.cebm.miniprint.android.us.utils.CommonUtil
import com.fenrovex.cebm.miniprint.android.us.utils.LocaleHelper

class SplitButtonCustomTemplate @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private var isShowCancel: Boolean = false
    private var isShowSubmit: Boolean = false
    /**
     * Set on each recompute: true only when both sides are below the 160 threshold, which shrinks
     * the top compound drawables to a 40 square.
     */
    var shrinkDrawable = false

    /**
     * Forces the next onMeasure to recompute the boxes even when the size is unchanged; set it
     * after changing the show flags, because their setters do not trigger a recompute.
     */
    var shouldUpdateCoordinates = true

    /**
     * Size used for the last recompute; the starting value of -1 makes sure the first measure
     * recomputes.
     */
    var lastWidth = -1
    var lastHeight = -1

    private val numChild = 3

    // per-child bounds: 0 = cancel, 1 = divider, 2 = submit
    var left = IntArray(numChild)
    var right = IntArray(numChild)
    var top = IntArray(numChild)
    var bottom = IntArray(numChild)


    /**
     * Takes the spec sizes as they are, whatever the mode, and measures each child with EXACTLY
     * specs matching its stored box, so children cannot pick their own size.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val totalWidth = MeasureSpec.getSize(widthMeasureSpec)
        val totalHeight = MeasureSpec.getSize(heightMeasureSpec)

        setMeasuredDimension(totalWidth, totalHeight)

        if (lastWidth != totalWidth || lastHeight != totalHeight || shouldUpdateCoordinates) {
            updateCoordinates(totalWidth, totalHeight)
            shouldUpdateCoordinates = false
        }

        // measure children
        for (i in 0 until childCount) {
            val childWidth = right[i] - left[i]
            val childHeight = bottom[i] - top[i]
            getChildAt(i).measure(
                MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY)
            )
        }
    }

    fun setShowCancel(isShow: Boolean) {
        isShowCancel = isShow
    }

    fun setShowSubmit(isShow: Boolean) {
        isShowSubmit = isShow
    }

    /**
     * Example, width 400, left to right: cancel 0..199, divider 199..201, submit 201..400. If
     * submit is hidden, cancel spans 0..400; if cancel is hidden, submit spans 0..400; either way
     * the divider box is still set.
     */
    private fun updateCoordinates(width: Int, height: Int) {
        // setup coordinates
        val threshmin = CommonUtil.toPixel(context, 160)
        shrinkDrawable = height < threshmin && width < threshmin

        // In right to left, submit (index 2) takes the left slot and cancel (index 0) the right,
        // while each slot keeps its visibility check; the layout editor always uses the
        // left-to-right order.
        if (!isInEditMode && LocaleHelper.isRTL) {
            setArea(0, 0, if (isShowSubmit) width / 2 - 1 else width, height, 2)
            setArea(width / 2 - 1, 0, width / 2 + 1, height, 1)
            setArea(if (isShowCancel) width / 2 + 1 else 0, 0, width, height, 0)
        } else {
            setArea(0, 0, if (isShowSubmit) width / 2 - 1 else width, height, 0)
            setArea(width / 2 - 1, 0, width / 2 + 1, height, 1)
            setArea(if (isShowCancel) width / 2 + 1 else 0, 0, width, height, 2)
        }

        for (i in 0 until childCount) {
            val view = getChildAt(i)
            if (view is TextView) {
                // top compound drawable
                val rd = view.compoundDrawables[1]
                if (rd != null) {
                    // setCompoundDrawables uses the drawable's current bounds, so the bounds are
                    // set first: a 40 square when shrinking, otherwise the intrinsic size.
                    if (shrinkDrawable) {
                        val dimension = CommonUtil.toPixel(context, 40).toInt()
                        rd.setBounds(0, 0, dimension, dimension)
                    } else {
                        rd.setBounds(0, 0, rd.intrinsicWidth, rd.intrinsicHeight)
                    }
                    view.setCompoundDrawables(null, rd, null, null)
                }
            }
        }

        lastWidth = width
        lastHeight = height
    }

    private fun setArea(left: Int, top: Int, right: Int, bottom: Int, idx: Int) {
        this.left[idx] = left
        this.top[idx] = top
        this.right[idx] = right
        this.bottom[idx] = bottom
    }

    /**
     * Ignores the passed bounds and uses the boxes from the last recompute, which are relative to
     * this view.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val l = this.left[i]
            val t = this.top[i]
            val r = this.right[i]
            val b = this.bottom[i]
            child.layout(l, t, r, b)
        }
    }
}
