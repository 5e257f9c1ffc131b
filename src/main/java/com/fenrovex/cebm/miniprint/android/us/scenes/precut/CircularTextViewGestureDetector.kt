/*
 * Wraps creation of a GestureDetectorCompat as a function object, binding the view's context to
 * its gestureListener on every call.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.precut

import androidx.core.view.GestureDetectorCompat

internal class CircularTextViewGestureDetector(private val view: CircularTextView) :
    () -> GestureDetectorCompat {

    override fun invoke(): GestureDetectorCompat {
        return GestureDetectorCompat(view.context, view.gestureListener)
    }
}
