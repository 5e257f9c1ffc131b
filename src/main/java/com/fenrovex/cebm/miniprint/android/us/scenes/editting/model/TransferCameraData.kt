/*
 * Serializable bundle that carries per-effect-type percentage settings and an optional applied
 * frame off the camera screen.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting.model

import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.FrameInfo

import java.io.Serializable

class TransferCameraData: Serializable {

    /**
     * Every channel defaults to 100 here, while ConfigDataEffect defaults its colour channels to
     * 50.
     */
    class Config(
        val percentage: Int = 100,
        val percentageRed: Int = 100,
        val percentageGreen: Int = 100,
        val percentageBlue: Int = 100
    ): Serializable

    val basicEffect: HashMap<ControlEffectType, Config> = hashMapOf()
    var appliedFrame: FrameInfo? = null
}
