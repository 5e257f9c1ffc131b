/*
 * Runs after a save finishes. For notification flows it first navigates back; then it invokes
 * complete.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting.view

class SaveEditingDoneCallback(
    private val isReceiveNotification: Boolean,
    private val editor: PhotoEditingView,
    private val complete: () -> Unit
) : (() -> Unit) {
    override fun invoke() {
        if (isReceiveNotification) {
            editor.handleClickBackScreen()
        }
        complete.invoke()
    }
}
