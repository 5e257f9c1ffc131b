/*
 * A ConstraintLayout that swallows touches while its animating flag is set, so neither its
 * children nor its own handlers react.
 */
package com.fenrovex.cebm.miniprint.android.us.common.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.constraintlayout.widget.ConstraintLayout

open class AnimatingConstraintLayout
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
	: ConstraintLayout(context, attrs, defStyleAttr) {

	var isAnimating = false

	// The property's JVM setter is already called setAnimating, so this method needs another JVM
	// name to avoid a clash.
	@JvmName("setAnimatingOf")
	fun setAnimating(animating: Boolean) {
		isAnimating = animating
	}

	override fun onInterceptTouchEvent(ev: MotionEvent) = isAnimating

	override fun onTouchEvent(event: MotionEvent) =
			if (isAnimating) true
			else super.onTouchEvent(event)
}
