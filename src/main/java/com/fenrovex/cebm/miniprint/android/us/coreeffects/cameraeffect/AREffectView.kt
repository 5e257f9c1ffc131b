/*
 * Hosts a libGDX renderer inside a fragment as a see-through surface layered over the camera
 * preview, and forwards face data, effect loading, snapshot requests and a listener to one
 * Render3DEffect. onCreateView must build the view before that renderer can draw; the other
 * methods only set its fields or call into it.
 */
package com.fenrovex.cebm.miniprint.android.us.coreeffects.cameraeffect

import android.graphics.PixelFormat
import android.os.Bundle
import android.view.LayoutInflater
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration
import com.badlogic.gdx.backends.android.AndroidFragmentApplication
import com.fenrovex.cebm.miniprint.android.us.facedetection.FaceInfo
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.AREffect

class AREffectView : AndroidFragmentApplication() {
    /**
     * Created with the fragment and handed to initializeForView, so every method below reaches the
     * same object that the GL loop draws.
     */
    private var render3D:Render3DEffect = Render3DEffect()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val config = AndroidApplicationConfiguration()
        // This chain gives all four of these fields the value 8.
        config.a = 8
        config.b = config.a
        config.g = config.b
        config.r = config.g

        config.useGL30 = true

        val view = initializeForView(render3D, config)
        when (view) {
            is SurfaceView -> {
                // Transparent surface drawn above the camera preview
                view.getHolder().setFormat(PixelFormat.TRANSPARENT)
                view.setZOrderMediaOverlay(true)
            }
        }
        return view
    }

    fun processFaceData(faceDatas: List<FaceInfo>?, mCurrentRotation:Int = 0, flip:Int = 0) {
        render3D.currentCamera = flip
        render3D.orientation = mCurrentRotation
        render3D.faceDatas = faceDatas
    }

    fun load3DModel(effects: AREffect?) {
        render3D.loadEffect(effects)
    }

    fun takeSnapshot() {
        render3D.isSnapshot = true
    }

    fun setRender3DEffectListener(listener: Render3DEffect.Render3DEffectListener) {
        render3D.setRender3DEffectListener(listener)
    }
}
