/*
 * Adapts a success lambda into a function object that forwards each invocation to it.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting.view

class AnimateShowLayoutMenuCallback(private val callbackSuccess: () -> Unit) : (() -> Unit) {
    override fun invoke() {
        callbackSuccess.invoke()
    }
}
