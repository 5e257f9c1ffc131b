package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.waveformaudio

import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * The PCM samples of a 16-bit WAV file, interleaved when it has more than one [channel].
 */
class WaveFormData(val samples: ShortArray, val sampleRate: Int, val channel: Int) {

    /** Reads the WAV file at [path]; [build] hands the result to its callback. */
    class Factory(private val path: String) {

        interface Callback {
            fun onProgress(progress: Float)

            fun onComplete(waveFormData: WaveFormData)
        }

        fun build(callback: Callback) {
            val bytes = ByteBuffer.wrap(File(path).readBytes()).order(ByteOrder.LITTLE_ENDIAN)
            var sampleRate = 0
            var channel = 1
            var samples = ShortArray(0)
            // Chunks follow the 12-byte RIFF/WAVE head: "fmt " gives the format, "data" the samples.
            bytes.position(12)
            while (bytes.remaining() >= 8) {
                val id = ByteArray(4).also { bytes.get(it) }.toString(Charsets.US_ASCII)
                val size = minOf(bytes.int, bytes.remaining())
                val start = bytes.position()
                when (id) {
                    "fmt " -> {
                        bytes.short
                        channel = bytes.short.toInt()
                        sampleRate = bytes.int
                    }
                    "data" -> {
                        samples = ShortArray(size / 2)
                        bytes.asShortBuffer().get(samples)
                    }
                }
                bytes.position(minOf(bytes.limit(), start + size + size % 2))
                callback.onProgress(bytes.position().toFloat() / bytes.limit())
            }
            callback.onComplete(WaveFormData(samples, sampleRate, channel))
        }
    }
}
