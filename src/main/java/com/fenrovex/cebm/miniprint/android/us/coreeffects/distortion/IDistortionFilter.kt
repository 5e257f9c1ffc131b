/*
 * Contract for a distortion filter that is also a ColorFilterSupporter and is driven by detected
 * faces, a width and a target screen.
 */
package com.fenrovex.cebm.miniprint.android.us.coreeffects.distortion

import com.fenrovex.cebm.miniprint.android.us.facedetection.FaceInfo
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.BasicEffectView
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.wrappers.ColorFilterSupporter

interface IDistortionFilter: ColorFilterSupporter {
    fun apply(faceData: List<FaceInfo>, width: Int, screenApply: BasicEffectView.Screen)
}
