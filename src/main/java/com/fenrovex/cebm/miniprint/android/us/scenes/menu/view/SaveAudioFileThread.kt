/*
 * Writes the chosen frame range of the recording to a WAV file on a background thread. It then
 * posts work to the view's handler that converts the file to 8-bit, writes a new header and
 * refreshes the view.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view

import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog
import com.fenrovex.cebm.miniprint.android.us.utils.FileUtils
import java.io.File

internal class SaveAudioFileThread(private val view: CameraVoiceView,
                                   private val fileName: String,
                                   private val startFrame: Int,
                                   private val endFrame: Int,
                                   private val timerEnd: Float,
                                   private val timeStart: Float
) : Thread() {

    override fun run() {
        val name = FileUtils.createPathFile(fileName, view.context)
        val outputFile = File(name)
        try {
            // Writes endFrame - startFrame frames starting at startFrame. On failure any partial
            // file is deleted and the fail dialog is posted.
            view.mSoundManager?.writeWAVFile(outputFile, startFrame, endFrame - startFrame)
        } catch (e: Exception) {
            DebugLog.e("SaveAudioFile" + e.message)
            if (outputFile.exists()) {
                outputFile.delete()
            }
            view.mHandler?.post { view.showRecordFailDialog() }
            return
        }

        // The header size is duration times sample rate, so 2.5 - 0.5 s at 8000 Hz gives 16000.
        val saveFileHandler = Runnable {
            val fileAudio8Bit = File(FileUtils.createPathFile(view.mFileNameAudio.toString(), view.context))
            val fileAudio16Bit = File(FileUtils.createPathFile(view.mFileNameAudio16Bit.toString(), view.context))

            /* Calculate duration */
            val duration = timerEnd - timeStart
            /* Calculate the size of file */
            val sizeFile = (duration * view.mSoundManager?.sampleRate!!).toInt()

            // Reads the path built from view.mFileNameAudio16Bit, not from fileName. The header is
            // written after conversion because it goes into the converted file.
            FileUtils.convert16bitTo8bit(fileAudio16Bit, fileAudio8Bit)
            FileUtils.writeHeader(fileAudio8Bit, sizeFile)
            view.updateData()
        }
        view.mHandler?.post(saveFileHandler)
    }
}
