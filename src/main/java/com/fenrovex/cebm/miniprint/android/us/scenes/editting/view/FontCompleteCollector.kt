/*
 * Stores each font-completion flag in the editor's synchronized state, then asks the editor to
 * recheck whether the sync dialog should show.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting.view

import kotlinx.coroutines.flow.FlowCollector

class FontCompleteCollector(private val editor: PhotoEditingView) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        editor.synchronizedState.isFontComplete = value
        editor.checkShowHideSyncDialog()
    }
}
