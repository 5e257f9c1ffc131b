/*
 * Printer settings callbacks that report whether sending an audio type succeeded or failed.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view

import com.fenrovex.cebm.miniprint.android.us.scenes.base.BasePrintingView

interface IPrinterSetting : BasePrintingView {
    fun onSendAudioSuccessfully(audioType: PrinterSettingView.TypeAudio)
    fun onSendAudioError()
}
