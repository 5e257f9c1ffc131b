/*
 * Extends the base printing view contract with one callback for a successful audio send.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view

import com.fenrovex.cebm.miniprint.android.us.scenes.base.BasePrintingView

interface CameraVoiceViewInterface : BasePrintingView {

    /**
     * Called when send sound successfully.
     */
    fun onSendAudioSuccessfully()
}
