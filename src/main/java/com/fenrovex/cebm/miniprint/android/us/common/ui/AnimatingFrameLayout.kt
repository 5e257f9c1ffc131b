/*
 * A FrameLayout that intercepts touches while its animating flag is true and consumes them without
 * the usual handling.
 */
package com.fenrovex.cebm.miniprint.android.us.common.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

open class AnimatingFrameLayout
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
	: FrameLayout(context, attrs, defStyleAttr) {

	var isAnimating = false

	@JvmName("setAnimatingOf")
	fun setAnimating(animating: Boolean) {
		isAnimating = animating
	}

	// Returning true steals the gesture from the children; onTouchEvent then consumes it.
	override fun onInterceptTouchEvent(ev: MotionEvent) = isAnimating

	override fun onTouchEvent(event: MotionEvent) =
			if (isAnimating) true
			else super.onTouchEvent(event)
}
