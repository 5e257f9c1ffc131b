/*
 * Print callback that sets the shared boxed goPrintComplete flag to true, so whoever holds that
 * Ref sees the change, then calls the editor's logGASocial.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting.view

import kotlin.jvm.internal.Ref

class PrintImageFirstCallback(
    private val goPrintComplete: Ref.BooleanRef,
    private val editor: PhotoEditingView
) : (() -> Unit) {
    override fun invoke() {
        goPrintComplete.element = true
        editor.logGASocial()
    }
}
