/*
 * A LinearLayout that blocks touch input during animations: intercepted events go to onTouchEvent,
 * which consumes them.
 */
package com.fenrovex.cebm.miniprint.android.us.common.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.LinearLayout

open class AnimatingLinearLayout
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
	: LinearLayout(context, attrs, defStyleAttr) {

	var isAnimating = false

	// The explicit JVM name avoids clashing with the isAnimating property's own setter.
	@JvmName("setAnimatingOf")
	fun setAnimating(animating: Boolean) {
		isAnimating = animating
	}

	override fun onInterceptTouchEvent(ev: MotionEvent) = isAnimating

	override fun onTouchEvent(event: MotionEvent) =
			if (isAnimating) true
			else super.onTouchEvent(event)
}
