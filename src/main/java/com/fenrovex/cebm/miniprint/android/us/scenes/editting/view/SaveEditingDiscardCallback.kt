/*
 * Handles a discard dialog choice. Only value 1 acts: it navigates back for notification flows,
 * then calls complete, then records the matching discard tracking event. Any other value does
 * nothing.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting.view

class SaveEditingDiscardCallback(
    private val isReceiveNotification: Boolean,
    private val editor: PhotoEditingView,
    private val complete: () -> Unit
) : ((Int) -> Unit) {
    override fun invoke(which: Int) {
        if (which == 1) {
            if (isReceiveNotification) editor.handleClickBackScreen()
            complete.invoke()
            if (isReceiveNotification) editor.trackingConfirmedDiscardPreviousOnPushNotification()
            else editor.trackingConfirmedDiscardPreviousOnShareAmplitude()
        }
    }
}
