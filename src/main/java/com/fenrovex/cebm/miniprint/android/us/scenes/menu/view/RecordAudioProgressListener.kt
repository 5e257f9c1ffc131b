/*
 * Drives CameraVoiceView's waveform and stop logic from recording progress by reading and writing
 * the view's fields directly. The first reports size the waveform. Each report then draws three
 * interpolated points on the UI thread and ends recording after 3 seconds. A busy recorder instead
 * flags the view and shows one busy dialog.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view

import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.scenes.common.AlertDialogUtils
import com.fenrovex.cebm.miniprint.android.us.soundfile.SoundManager

/**
 * Progress when uses call record audio.
 */
internal class RecordAudioProgressListener(private val view: CameraVoiceView) : SoundManager.ProgressListener {

    /**
     * Sets mIsAudioRecordBusy, which RecordAudioThread checks before it shows its fail dialog or
     * loads the file.
     */
    override fun audioRecorddBusy() {
        view.mIsAudioRecordBusy = true
        view.removeViewWaveForm()
        view.activity?.runOnUiThread{
            // The stored reference stops repeated busy reports from stacking dialogs, and its
            // callback clears it so a later report can show one again.
            if (view.mAlertDialogRecordFailBusy == null) {
                view.mAlertDialogRecordFailBusy = AlertDialogUtils.showMessageDialog(
                        view.context,
                        message = view.getString(R.string.message_dialog_record_audio_busy),
                        isCanceledOnTouchOutside = false,
                        isConfirmDialog = false, callBack = {
                            view.mAlertDialogRecordFailBusy = null
                        })
            }
        }
    }

    override fun reportProgress(elapsedTime: Double, amplitude: Int): Boolean {
        // The first call only records its time. The second call uses the gap to estimate the
        // number of calls in 3 seconds: calls at 0.05 and 0.10 s give 60, so 180 lines, since each
        // call adds three points.
        if (view.mElapsedTimeFirst != 0f && !view.mFirst) {
            view.mCountFrame = (3f / (elapsedTime - view.mElapsedTimeFirst)).toInt()
            view.mWaveFormRecordAudio?.setCountLine(view.mCountFrame * 3)
            view.mFirst = true
        }
        if (view.mElapsedTimeFirst == 0f) {
            view.mElapsedTimeFirst = elapsedTime.toFloat()
        }
        view.activity?.runOnUiThread({
            val dif = Math.abs(view.mFirstAmplitude - amplitude)
            var value: Float = view.mFirstAmplitude
            // Steps from the previous amplitude to the new one in three equal parts, so going from
            // 30 to 60 adds 40, 50 and 60.
            if (amplitude > view.mFirstAmplitude) {
                var i = 0
                while (i <= 2) {
                    value += dif / 3
                    view.mWaveFormRecordAudio?.addAmplitude(value)
                    view.mWaveFormRecordAudio?.invalidate()
                    i++
                }
            } else if (amplitude < view.mFirstAmplitude) {
                var i = 0
                while (i <= 2) {
                    value -= dif / 3
                    view.mWaveFormRecordAudio?.addAmplitude(value)
                    view.mWaveFormRecordAudio?.invalidate()
                    i++
                }
            } else {
                var i = 0
                while (i <= 2) {
                    view.mWaveFormRecordAudio?.addAmplitude(value)
                    view.mWaveFormRecordAudio?.invalidate()
                    i++
                }
            }
            view.mFirstAmplitude = amplitude.toFloat()
        })

        view.mTimerEnd = elapsedTime.toFloat()
        // Past 3 seconds the waveform is removed and the returned flag becomes false.
        if (view.mTimerEnd >= 3f) {
            view.removeViewWaveForm()
            view.mRecordingKeepGoing = false
        }
        return view.mRecordingKeepGoing
    }
}
