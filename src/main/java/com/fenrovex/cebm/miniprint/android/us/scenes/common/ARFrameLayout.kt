/*
 * Hosts children in a FrameLayout whose touch handling can be handed entirely to an
 * ARFrameListener, and which keeps any SplitFrameView child on top after each single-argument
 * addView.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.common

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout

class ARFrameLayout : FrameLayout {

    private var arFrameListener: ARFrameListener? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    override fun dispatchTouchEvent(e: MotionEvent): Boolean {
        // With a listener set, its result is returned and the children never receive the event
        // through normal dispatch.
        return arFrameListener?.dispatchTouchEvent(e) ?: super.dispatchTouchEvent(e)
    }

    fun setARFrameListener(listener: ARFrameListener) {
        this.arFrameListener = listener
    }

    override fun addView(child: View?) {
        super.addView(child)
        // keep the split frame above any newly added child
        (0 until childCount).map { getChildAt(it) }.firstOrNull { it is SplitFrameView }?.bringToFront()
    }

    interface ARFrameListener {
        fun dispatchTouchEvent(e: MotionEvent): Boolean
    }
}
