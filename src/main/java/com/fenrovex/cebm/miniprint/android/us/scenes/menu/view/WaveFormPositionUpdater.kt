/*
 * Moves the waveform playhead to the player's current position divided by its duration, and
 * re-posts itself every 20 ms until mediaPlayer becomes null.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view

import android.os.Handler

class WaveFormPositionUpdater(private val view: PrinterSettingView): Runnable {

    override fun run() {

        if (view.mediaPlayer != null) {
            view.layoutWaveFormPlayAudio?.position = view.mediaPlayer!!.currentPosition.toFloat() / view.mediaPlayer!!.duration.toFloat()
            Handler().postDelayed(this, 20)
        }
    }
}
