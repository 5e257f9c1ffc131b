package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.view

import kotlinx.coroutines.flow.FlowCollector

/**
 * A custom [FlowCollector] to collect and handle states from the boolean flow representing font loading completion.
 */
class FontCompleteCollector(private val editingView: LayoutEditingView) : FlowCollector<Boolean> {

    /**
     * Collects and handles the emitted boolean value, representing font loading completion.
     * @param value the boolean value indicating font loading completion
     */
    override suspend fun emit(value: Boolean) {
        // The flag is stored before the check so checkShowHideSyncDialog sees the new value. A
        // false value is stored too.
        editingView.synchronizedState.isFontComplete = value
        editingView.checkShowHideSyncDialog()
    }
}
