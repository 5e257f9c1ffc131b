/*
 * Tests voice trimming and WAV saving with Robolectric's AudioRecord fed a synthetic 16 kHz
 * signal. SoundManager records until the listener answers false at 3 s. The clip is then handed to
 * the TruncateAudio singleton, whose timeStart and timeEnd must fall on 1024-sample frame bounds
 * around the tone. Those times are rounded back to frame numbers, the frames are written as WAV,
 * and the 44-byte header is checked field by field. The file is read back through WaveFormData,
 * and its samples are compared with the signal. Each test installs its source, and tearDown clears
 * it.
 */
package com.fenrovex.cebm.miniprint.android.us.soundfile

import android.app.Application
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.waveformaudio.WaveFormData
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAudioRecord
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * A clip recorded through SoundManager is cut to its voice by TruncateAudio and saved as the
 * printer-setting screen does it: times to frames, then the frames to a WAV file.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TruncateAudioTest {

    @get:Rule
    val folder = TemporaryFolder()

    /** 16 kHz microphone input: silence, a tone from sample [toneStart] to [toneEnd], silence. */
    private fun microphone(toneStart: Int, toneEnd: Int) {
        // Kept across reads so the signal continues across buffer boundaries rather than
        // restarting at each call.
        var position = 0
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInShortArray(audioData: ShortArray, offsetInShorts: Int, sizeInShorts: Int, isBlocking: Boolean): Int {
                for (i in 0 until sizeInShorts) {
                    // Absolute sample index; the tone is a square wave, 10 samples at +8000 then
                    // 10 at -8000, an 800 Hz period at 16 kHz.
                    val n = position + i
                    audioData[offsetInShorts + i] =
                        if (n in toneStart until toneEnd) (if (n % 20 < 10) 8000 else -8000).toShort() else 0
                }
                position += sizeInShorts
                // Every read is filled in full and reports its whole size.
                return sizeInShorts
            }
        })
    }

    private fun record(): SoundManager = SoundManager.record(object : SoundManager.ProgressListener {
        // Answers true below 3 s of elapsed time and false from then on.
        override fun reportProgress(elapsedTime: Double, amplitude: Int) = elapsedTime < 3.0

        override fun audioRecorddBusy() = throw AssertionError("busy")
    })!!

    @After
    fun tearDown() {
        ShadowAudioRecord.clearSource()
    }

    @Test
    fun voiceIsCutToItsFramesAndSavedAsWav() {
        microphone(8000, 24000)
        val sound = record()
        TruncateAudio.instance.setSoundFile(sound)
        // The tone's first sample lies in frame 7 (samples 7168..8191), its last in frame 23.
        assertEquals(7168 / 16000.0, TruncateAudio.instance.timeStart, 1e-9)
        // Tone ends at sample 23999 in frame 23 (23552..24575), so the end is 24 × 1024 = 24576,
        // that is 1.536 s.
        assertEquals(24576 / 16000.0, TruncateAudio.instance.timeEnd, 1e-9)

        // Example: 0.448 s × 16000 / 1024 = 7.0, and adding 0.5 before truncating rounds to 7
        // despite floating error; the end gives 24.
        val startFrame = (TruncateAudio.instance.timeStart * sound.sampleRate / sound.samplesPerFrame + 0.5).toInt()
        val endFrame = (TruncateAudio.instance.timeEnd * sound.sampleRate / sound.samplesPerFrame + 0.5).toInt()
        val file = folder.newFile("clip.wav")
        // Writes 24 − 7 = 17 frames from frame 7.
        sound.writeWAVFile(file, startFrame, endFrame - startFrame)

        // 17 frames × 1024 samples × 2 bytes per 16-bit mono sample = 34,816 bytes.
        val dataSize = 17 * 1024 * 2
        val bytes = file.readBytes()
        assertEquals(44 + dataSize, bytes.size)
        val header = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN)
        assertEquals("RIFF", String(bytes, 0, 4))
        // RIFF chunk size is the file size minus the 8 bytes of "RIFF" and the size field.
        assertEquals(36 + dataSize, header.getInt(4))
        assertEquals("WAVEfmt ", String(bytes, 8, 8))
        assertEquals(16, header.getInt(16))
        // Format 1 is PCM, followed by one channel.
        assertEquals(1, header.getShort(20).toInt())
        assertEquals(1, header.getShort(22).toInt())
        assertEquals(16000, header.getInt(24))
        // Byte rate = 16000 × 1 channel × 2 bytes = 32000, and the block align is 2.
        assertEquals(32000, header.getInt(28))
        assertEquals(2, header.getShort(32).toInt())
        assertEquals(16, header.getShort(34).toInt())
        assertEquals("data", String(bytes, 36, 4))
        assertEquals(dataSize, header.getInt(40))

        // The saved clip reads back as the recorded samples 7168 until 24576.
        var read: WaveFormData? = null
        // read is set only in onComplete, so the assertions below need the callback to have run
        // before build returns.
        WaveFormData.Factory(file.path).build(object : WaveFormData.Factory.Callback {
            override fun onProgress(progress: Float) {}

            override fun onComplete(waveFormData: WaveFormData) {
                read = waveFormData
            }
        })
        assertEquals(16000, read!!.sampleRate)
        assertEquals(1, read!!.channel)
        val expected = ShortArray(17 * 1024) { i ->
            val n = 7168 + i
            // Same formula on the absolute index, so the phase matches; samples 7168..7999 and
            // 24000..24575 are silence.
            if (n in 8000 until 24000) (if (n % 20 < 10) 8000 else -8000).toShort() else 0
        }
        assertArrayEquals(expected, read!!.samples)
    }

    @Test
    fun silentRecordingHasNoVoice() {
        // An empty tone range makes every sample 0.
        microphone(0, 0)
        TruncateAudio.instance.setSoundFile(record())
        // With no voice, both times must be exactly 0.0, hence the zero tolerance.
        assertEquals(0.0, TruncateAudio.instance.timeStart, 0.0)
        assertEquals(0.0, TruncateAudio.instance.timeEnd, 0.0)
    }
}
