package com.fenrovex.cebm.miniprint.android.us.soundfile

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import java.io.File
import java.io.FileOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * A voice clip recorded from the microphone as 16-bit mono PCM. The clip is cut in frames of
 * [samplesPerFrame] samples; [writeWAVFile] writes a run of those frames as a WAV file.
 */
class SoundManager private constructor(val sampleRate: Int, internal val samples: ShortArray) {

    val samplesPerFrame: Int = SAMPLES_PER_FRAME

    /** Told about each block read while recording, or that the microphone can't be had. */
    interface ProgressListener {
        /** [elapsedTime] is in seconds; [amplitude] is the block's peak. Returning false stops the recording. */
        fun reportProgress(elapsedTime: Double, amplitude: Int): Boolean

        fun audioRecorddBusy()
    }

    /**
     * Writes frames [startFrame] to startFrame + numFrames (cut to the clip) as a 16-bit mono WAV
     * file with its RIFF header.
     */
    fun writeWAVFile(outputFile: File, startFrame: Int, numFrames: Int) {
        val first = (startFrame.toLong() * samplesPerFrame).coerceIn(0, samples.size.toLong()).toInt()
        val last = ((startFrame.toLong() + numFrames) * samplesPerFrame).coerceIn(first.toLong(), samples.size.toLong()).toInt()
        val data = ByteBuffer.allocate((last - first) * 2).order(ByteOrder.LITTLE_ENDIAN)
        for (i in first until last) {
            data.putShort(samples[i])
        }
        FileOutputStream(outputFile).use {
            it.write(wavHeader(sampleRate, 1, data.capacity()))
            it.write(data.array())
        }
    }

    companion object {
        private const val SAMPLE_RATE = 16000
        private const val SAMPLES_PER_FRAME = 1024

        /**
         * Records until the listener returns false. Returns null when the microphone can't be
         * started (the listener is told it is busy) or gives an error.
         */
        @JvmStatic
        fun record(listener: ProgressListener): SoundManager? {
            val minBuffer = AudioRecord.getMinBufferSize(
                SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT
            )
            val recorder = AudioRecord(
                MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, maxOf(minBuffer, SAMPLES_PER_FRAME * 4)
            )
            try {
                if (recorder.state != AudioRecord.STATE_INITIALIZED) {
                    listener.audioRecorddBusy()
                    return null
                }
                recorder.startRecording()
                if (recorder.recordingState != AudioRecord.RECORDSTATE_RECORDING) {
                    listener.audioRecorddBusy()
                    return null
                }
                var samples = ShortArray(SAMPLE_RATE * 4)
                var count = 0
                val block = ShortArray(SAMPLES_PER_FRAME)
                while (true) {
                    val read = recorder.read(block, 0, block.size)
                    if (read < 0) {
                        return null
                    }
                    if (count + read > samples.size) {
                        samples = samples.copyOf(samples.size * 2)
                    }
                    System.arraycopy(block, 0, samples, count, read)
                    count += read
                    var peak = 0
                    for (i in 0 until read) {
                        peak = maxOf(peak, Math.abs(block[i].toInt()))
                    }
                    if (!listener.reportProgress(count.toDouble() / SAMPLE_RATE, peak)) {
                        break
                    }
                }
                recorder.stop()
                return SoundManager(SAMPLE_RATE, samples.copyOf(count))
            } finally {
                recorder.release()
            }
        }

        /** The 44-byte RIFF/WAVE header of 16-bit PCM with [dataSize] bytes of samples. */
        internal fun wavHeader(sampleRate: Int, channels: Int, dataSize: Int): ByteArray =
            ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN)
                .put("RIFF".toByteArray()).putInt(36 + dataSize).put("WAVE".toByteArray())
                .put("fmt ".toByteArray()).putInt(16).putShort(1).putShort(channels.toShort())
                .putInt(sampleRate).putInt(sampleRate * channels * 2).putShort((channels * 2).toShort())
                .putShort(16).put("data".toByteArray()).putInt(dataSize)
                .array()
    }
}
