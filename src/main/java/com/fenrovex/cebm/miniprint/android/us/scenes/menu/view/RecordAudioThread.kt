/*
 * Runs recording off the main thread. It starts SoundManager.record with the progress listener,
 * stores the result on the view, and then posts follow-up work to the view's handler. A thrown
 * exception posts a fail dialog and tracking event unless the recorder has reported busy.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view

import com.fenrovex.cebm.miniprint.android.us.soundfile.SoundManager
import com.fenrovex.cebm.miniprint.android.us.soundfile.TruncateAudio
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.EventTracking

/**
 * The Record Audio Thread.
 */
internal class RecordAudioThread(private val view: CameraVoiceView,
                                 private val listener: RecordAudioProgressListener) : Thread() {

    override fun run() {
        try {
            view.mSoundManager = SoundManager.record(listener)
            // A null result only logs and returns, with no dialog.
            if (view.mSoundManager == null) {
                DebugLog.e("RecordAudio Record Error")
                return
            }
        } catch (e: Exception) {
            DebugLog.e("RecordAudio" + e.message)
            view.mHandler?.post {
                if (!view.mIsAudioRecordBusy) {
                    view.showRecordFailDialog()
                    view.trackingAnalyticManager.logScreenTracking(EventTracking.CAMERA_VOICE_RECORDING_FAILED_VIEW)
                }
            }
            return
        }

        // Runs on the handler after record has returned, and does nothing if the recorder reported
        // busy.
        val loadFileHandler = Runnable {
            if (!view.mIsAudioRecordBusy) {
                view.mIsLoadFile = true
                TruncateAudio.instance.setSoundFile(view.mSoundManager!!)
                // A zero end time from TruncateAudio is treated as a failed recording, so the fail
                // dialog and tracking event take the place of the save.
                if (TruncateAudio.instance.timeEnd.toFloat() != 0f) {
                    // save file
                    view.saveFileAudio(view.mFileNameAudio16Bit.toString(), TruncateAudio.instance.timeStart.toFloat(), TruncateAudio.instance.timeEnd.toFloat())
                } else {
                    view.showRecordFailDialog()
                    view.trackingAnalyticManager.logScreenTracking(EventTracking.CAMERA_VOICE_RECORDING_FAILED_VIEW)
                }
            }
        }
        view.mHandler?.post(loadFileHandler)
    }
}
