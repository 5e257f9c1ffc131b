/*
 * Dispatches a dialog choice about previous edits: 2 discards them, 3 saves the composed image on
 * a background thread, and any other value cancels. Each branch ends by recording a tracking
 * event. The event variant depends on whether the flow came from a push notification or from
 * sharing.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting.view

import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.views.GImageView

class SaveEditingChoiceCallback(
    private val isReceiveNotification: Boolean,
    private val editor: PhotoEditingView,
    private val complete: () -> Unit,
    private val isWhatsNew: Boolean?
) : ((Int) -> Unit) {
    override fun invoke(which: Int) {
        when (which) {
            // Discard: back-screen navigation runs only for notification flows, and it runs before
            // complete.
            2 -> {
                if (isReceiveNotification) {
                    editor.handleClickBackScreen()
                }
                complete.invoke()
                if (isReceiveNotification) editor.trackingConfirmedDiscardPreviousOnPushNotification()
                else editor.trackingConfirmedDiscardPreviousOnShareAmplitude()
            }

            // Save: the sticker is deselected and loading is shown on the calling thread before
            // the background work starts.
            3 -> {
                editor.mSelectedStickerView?.unSelectSticker()
                editor.showLoading()
                // Each save creates a new single-thread executor, and the capture and saveImage
                // calls run on it.
                val executor = editor.executor.newSingleThreadExecutor()
                executor.execute {
                    val container = editor.view!!.findViewById<GImageView>(R.id.ivPhotoEditing)
                    val bitmap = container.capture()
                    // complete is not called directly here. It is handed to
                    // SaveEditingDoneCallback, which runs it, after back navigation for
                    // notifications, when invoked.
                    editor.mPresenter.saveImage(
                        bitmap,
                        editor.mStickerViewList,
                        editor.imageRotate,
                        SaveEditingDoneCallback(isReceiveNotification, editor, complete)
                    )
                }
                // Tracking is recorded right away, without waiting for the background save to
                // finish.
                if (isReceiveNotification) editor.trackingConfirmedSavePreviousOnPushNotification()
                else editor.trackingConfirmedSavePreviousOnShareAmplitude()
            }

            else -> {
                // for whats news
                if (isWhatsNew == true) {
                    // Cancel calls complete only when isWhatsNew is true; false or null leaves it
                    // uncalled.
                    complete.invoke()
                }
                if (isReceiveNotification) editor.trackingConfirmedCancelPreviousOnPushNotification()
                else editor.trackingConfirmedCancelPreviousOnShareAmplitude()
            }
        }
    }
}
