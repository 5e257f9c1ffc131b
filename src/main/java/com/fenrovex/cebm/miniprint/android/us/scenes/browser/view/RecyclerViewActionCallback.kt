/*
 * Function object that forwards each Boolean it receives to the browser view's
 * onRecyclerViewAction handler.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.browser.view

internal class RecyclerViewActionCallback(private val browserView: MainBrowserView) :
    (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        browserView.onRecyclerViewAction(value)
    }
}
