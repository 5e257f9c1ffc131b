/*
 * A RelativeLayout that ignores touches while animating, intercepting them from its children and
 * consuming them itself.
 */
package com.fenrovex.cebm.miniprint.android.us.common.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.RelativeLayout

/**
 * The three explicit constructors accept a nullable context in place of generated overloads.
 */
open class AnimatingRelativeLayout : RelativeLayout {

	constructor(context: Context?) : super(context)

	constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

	constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

	var isAnimating = false

	@JvmName("setAnimatingOf")
	fun setAnimating(animating: Boolean) {
		isAnimating = animating
	}

	/**
	 * When isAnimating is false, events pass to children and the normal handling as usual.
	 */
	override fun onInterceptTouchEvent(ev: MotionEvent) = isAnimating

	override fun onTouchEvent(event: MotionEvent) =
			if (isAnimating) true
			else super.onTouchEvent(event)
}
