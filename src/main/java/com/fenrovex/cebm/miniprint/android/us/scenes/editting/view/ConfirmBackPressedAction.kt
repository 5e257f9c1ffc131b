/*
 * Callback whose every invocation forwards to the view's popBackStack.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting.view

class ConfirmBackPressedAction(private val view: PhotoEditingView) : () -> Unit {

    override fun invoke() {
        view.popBackStack()
    }
}
