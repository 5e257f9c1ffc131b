/*
 * Declares what a camera screen must do on top of the base view and printing view contracts: set
 * up and switch the camera facing, take a picture, refresh the capture button and show the flash
 * controls and mode.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.shooting.model

import com.fenrovex.cebm.miniprint.android.us.scenes.base.BasePrintingView
import com.fenrovex.cebm.miniprint.android.us.scenes.base.BaseView
import com.fenrovex.cebm.miniprint.android.us.scenes.shooting.view.BaseCameraView

interface ICameraView : BaseView, BasePrintingView {
    fun setupCamera(cameraFace: BaseCameraView.CameraFace)
    fun switchCamera(cameraFace: BaseCameraView.CameraFace, switchCameraSuccess: (Boolean) -> Unit)
    fun takePicture(cameraFace: BaseCameraView.CameraFace, orientation: Int)
    fun updateCaptureButtonStatus()
    fun visibleFlashLayout()
    fun showFlashMode(mode: BaseCameraView.FlashMode, flashingOn: Boolean = false)
}
