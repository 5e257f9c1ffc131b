package com.fenrovex.cebm.miniprint.android.us.soundfile

/**
 * Finds the voice in a recorded clip: [timeStart] and [timeEnd] (seconds) bound the frames whose
 * peak rises above the silence level, so the silence before and after is cut off when the clip is
 * saved. A clip with no such frame gives 0 and 0.
 */
class TruncateAudio private constructor() {

    var timeStart = 0.0
        private set
    var timeEnd = 0.0
        private set

    fun setSoundFile(soundManager: SoundManager) {
        val samples = soundManager.samples
        val frameSize = soundManager.samplesPerFrame
        var firstFrame = -1
        var lastFrame = -1
        var frame = 0
        while (frame * frameSize < samples.size) {
            val end = minOf(samples.size, (frame + 1) * frameSize)
            for (i in frame * frameSize until end) {
                if (Math.abs(samples[i].toInt()) > SILENCE_LEVEL) {
                    if (firstFrame < 0) firstFrame = frame
                    lastFrame = frame
                    break
                }
            }
            frame++
        }
        if (firstFrame < 0) {
            timeStart = 0.0
            timeEnd = 0.0
            return
        }
        val secondsPerFrame = frameSize.toDouble() / soundManager.sampleRate
        timeStart = firstFrame * secondsPerFrame
        timeEnd = minOf((lastFrame + 1) * frameSize, samples.size).toDouble() / soundManager.sampleRate
    }

    companion object {
        /** Peaks at or below this (of 32767) count as silence. */
        private const val SILENCE_LEVEL = 1000

        @JvmStatic
        val instance: TruncateAudio by lazy { TruncateAudio() }
    }
}
