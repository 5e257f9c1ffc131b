/*
 * No-argument function object that asks the browser view to run onUpdateDataByDragging when
 * invoked.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.browser.view

internal class UpdateDataByDraggingAction(private val browserView: MainBrowserView) :
    () -> Unit {
    override fun invoke() {
        browserView.onUpdateDataByDragging()
    }
}
