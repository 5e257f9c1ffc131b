/*
 * Function object passing a clicked item position straight to the browser view's onRemoveItemClick
 * handler.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.browser.view

internal class RemoveItemClickCallback(private val browserView: MainBrowserView) :
    (Int) -> Unit {
    override fun invoke(position: Int) {
        browserView.onRemoveItemClick(position)
    }
}
