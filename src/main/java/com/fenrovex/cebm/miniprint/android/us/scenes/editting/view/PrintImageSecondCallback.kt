/*
 * Same steps as the first print callback: it sets the shared goPrintComplete Ref to true, then
 * calls the editor's logGASocial.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting.view

import kotlin.jvm.internal.Ref

class PrintImageSecondCallback(
    private val goPrintComplete: Ref.BooleanRef,
    private val editor: PhotoEditingView
) : (() -> Unit) {
    override fun invoke() {
        goPrintComplete.element = true
        editor.logGASocial()
    }
}
