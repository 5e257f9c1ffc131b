/*
 * A background thread that writes a range of recorded audio frames to a file. It then posts work
 * to the screen's handler, which converts the 16-bit file to 8-bit, writes a header, sends the
 * bytes to the printer through the screen's presenter and updates the screen's audio path and
 * buttons.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view

import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.scenes.common.AlertDialogUtils
import com.fenrovex.cebm.miniprint.android.us.utils.FileUtils
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.FirebaseHelper

import java.io.File

class SaveAudioThread(
    private val fileName: String,
    private val view: PrinterSettingView,
    private val startFrame: Int,
    private val endFrame: Int,
    private val timerEnd: Float,
    private val timeStart: Float
) :
    Thread() {

    override fun run() {
        val path = FileUtils.createPathFile(fileName, view.context)
        var file: File? = File(path)

        try {
            // The count passed is endFrame - startFrame, so start 100 and end 400 write 300 frames
            // beginning at frame 100. If soundManager is null, nothing is written and no error is
            // raised.
            view.soundManager?.writeWAVFile(file!!, startFrame, endFrame - startFrame)
        } catch (e: Exception) {
            // On failure, the partial file is deleted; the screen is unlocked and the fail dialog shown.
            if (file!!.exists()) {
                file.delete()
            }
            FirebaseHelper.log(e)
            view.mHandler?.post {
                view.disableClick = false
                AlertDialogUtils.showMessageDialog(
                    view.context,
                    view.getTranslatedString(R.string.printerSettingScreenRecordAudioFailTitle),
                    view.getTranslatedString(R.string.printerSettingScreenRecordAudioFailMessage),
                    view.getTranslatedString(R.string.printerSettingScreenRecordAudioFailButton),
                    null, true, false
                ) {}
            }
            return
        }

        val timeMaxEnd = timerEnd
        val timeMaxStart = timeStart
        view.mHandler?.post(Runnable
        {
            // The file variable is pointed at the fileNameAudio path as the 8-bit output. The
            // conversion reads from the fileNameAudio16Bit path, and both paths are resolved on
            // the handler's thread.
            file = File(FileUtils.createPathFile(view.fileNameAudio.toString(), view.context))
            val tempFile = File(
                FileUtils.createPathFile(
                    view.fileNameAudio16Bit.toString(),
                    view.context
                )
            )
            val diffTime = timeMaxEnd - timeMaxStart
            // The value passed to the header is duration times sample rate. For example, 2.5 s at
            // 8000 Hz gives 20000.
            val frameRate = (diffTime * (view.soundManager!!.sampleRate)).toInt()
            FileUtils.convert16bitTo8bit(tempFile, file!!)
            FileUtils.writeHeader(file!!, frameRate)
            // Loading is shown just before the upload. The stored audio path and the button state
            // change only after setSoundToPrinter returns.
            view.showLoading()
            view.presenter.setSoundToPrinter(
                view.updatePrinterType,
                view.convertFileToByteArray(
                    file!!.absolutePath,
                    PrinterSettingView.TypeAudio.RECORD_AUDIO_TYPE
                ),
                PrinterSettingView.TypeAudio.RECORD_AUDIO_TYPE
            )

            view.setCurrentAudioPath(file!!.absolutePath)

            view.updateStateButton()
        })
    }
}
