/*
 * Debounces clicks across a group of views: each registered view gets this one listener, which
 * passes a click to that view's own lambda only when the delay has passed since the last accepted
 * click on any view in the group.
 */
package com.fenrovex.cebm.miniprint.android.us.utils

import android.os.SystemClock
import android.view.View
import kotlin.math.abs

class SafetyClickListener(private val delayBetweenClick: Long = MIN_DELAY_BETWEEN_CLICK) : View.OnClickListener {
    companion object {
        private const val MIN_DELAY_BETWEEN_CLICK = 300L
    }

    private val listeners: MutableMap<View, (v: View) -> Unit> = mutableMapOf()
    private var lastClickTime = 0L

    fun setViewClickListener(view: View, listener: (v: View) -> Unit) {
        listeners[view] = listener
        view.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        val currentClickTime = SystemClock.uptimeMillis()
        val elapsedTime = currentClickTime - lastClickTime
        // Example: with the 300 ms default, a click 120 ms after the last accepted one is dropped
        // and does not reset the timer.
        if (v == null || abs(elapsedTime) < delayBetweenClick) {
            return
        }
        lastClickTime = currentClickTime
        listeners[v]?.invoke(v)
    }

    fun cleanListeners() {
        listeners.clear()
    }
}
