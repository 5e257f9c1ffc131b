/*
 * Gives up to four nose regions a magnified, bulging look by warping texture lookups in a GPUImage
 * fragment shader. apply() turns face landmarks into a centre and radius for each slot, plus a
 * rotation mode, and uploads them as uniforms. onInit() looks up the uniform locations on the
 * linked program, and onInitialized() pushes the cached arrays. The uniform handles are only valid
 * after onInit() has run. Slots with no face get radius 0, and the shader skips any region whose
 * radius is not positive.
 */
package com.fenrovex.cebm.miniprint.android.us.coreeffects.distortion.customfilter

import android.graphics.PointF
import android.opengl.GLES20
import com.fenrovex.cebm.miniprint.android.us.coreeffects.distortion.IDistortionFilter
import com.fenrovex.cebm.miniprint.android.us.facedetection.FaceInfo
import com.fenrovex.cebm.miniprint.android.us.facedetection.ImageSource
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.view.CollageEditingView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.BasicEffectView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.PhotoEditingView
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog
import jp.co.cyberagent.android.gpuimage.GPUImageFilter

/**
 * The vertex shader passes position and texture coordinates through unchanged, so the whole effect
 * lives in the fragment shader.
 */
class NoseOutDistortionFilter : GPUImageFilter(
    "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
    SHADER_STRING
), IDistortionFilter {
    /**
     * Four slots, one per shader uniform set; apply() indexes them by face and leaves out any face
     * past the fourth.
     */
    private var radius = arrayOf(0.0f, 0.0f, 0.0f, 0.0f)
    /**
     * The centres are normalised texture coordinates; (0.5, 0.5) is the middle of the image.
     */
    private var center = arrayOf(PointF(0.5f, 0.5f), PointF(0.5f, 0.5f), PointF(0.5f, 0.5f), PointF(0.5f, 0.5f))
    /**
     * mRadius and mCenter hold GL uniform locations, not values; onInit() fills them.
     */
    private var mRadius = arrayOf(1, 1, 1, 1)
    private var mCenter = arrayOf(1, 1, 1, 1)
    /**
     * Despite its name, this holds the uniform location of the shader's faceRotation; apply()
     * sends the rotation value directly and does not keep it here.
     */
    private var faceRotation = 0
    private var mScreenRotation = 0
    /**
     * screenRotation is the value for the shader's screenRotation uniform: 0 is the default path,
     * 1 stretches regions vertically (factor 0.5) and 2 squeezes them (factor 2.3).
     */
    private var screenRotation = 0f

    companion object {
        /**
         * Each region resamples the original coordinate from closer to its centre, scaled by
         * percent = (1 - ((rad - dist) / rad) * 0.375)^2. For rad 0.1 and dist 0.05 that is
         * 0.8125^2 ≈ 0.66, and at the centre it is 0.390625. It reaches 1 at the edge, so there is
         * no seam. valueY rescales only the vertical distance: with factor 0.5, a pixel 0.1 below
         * the centre counts as 0.05, so the region reaches twice as far vertically. Each region
         * starts again from textureCoordinate, so where regions overlap, the later slot wins.
         */
        val SHADER_STRING =
            """
            varying highp vec2 textureCoordinate;
            uniform sampler2D inputImageTexture;
            uniform highp float aspectRatio;
            uniform highp float faceRotation;
            uniform highp float screenRotation;

            uniform highp vec2 center1;
            uniform highp float radius1;
            uniform highp vec2 center2;
            uniform highp float radius2;
            uniform highp vec2 center3;
            uniform highp float radius3;
            uniform highp vec2 center4;
            uniform highp float radius4;

            highp vec2 textureAfter;

            void translateTexture(highp vec2 cen, highp float rad, highp float valueY) {
                highp float scale = 0.375;
                highp vec2 textureCoordinateToUse = vec2(textureCoordinate.x, valueY);
                if (faceRotation == 2.0) {
                    textureCoordinateToUse = vec2(valueY, textureCoordinate.x);
                }
                highp float dist = distance(cen, textureCoordinateToUse);
                textureCoordinateToUse = textureCoordinate;

                if (dist < rad) {
                    textureAfter = textureCoordinateToUse - cen;
                    highp float percent = 1.0 - ((rad - dist) / rad) * scale;
                    percent = percent * percent;

                    textureAfter = textureAfter * percent;
                    textureAfter += cen;
                }
            }

            void transformDistortion(highp float valueY) {
                if (radius1 > 0.0) {
                    translateTexture(center1, radius1, valueY);
                }

                if (radius2 > 0.0) {
                    translateTexture(center2, radius2, valueY);
                }

                if (radius3 > 0.0) {
                    translateTexture(center3, radius3, valueY);
                }

                if (radius4 > 0.0) {
                    translateTexture(center4, radius4, valueY);
                }
            }

            void transformDistortion1() {
                if (radius1 > 0.0) {
                    highp float valueY = ((textureCoordinate.y - center1.y) * 2.3) + center1.y;
                    translateTexture(center1, radius1, valueY);
                }

                if (radius2 > 0.0) {
                    highp float valueY = ((textureCoordinate.y - center2.y) * 2.3) + center2.y;
                    translateTexture(center2, radius2, valueY);
                }

                if (radius3 > 0.0) {
                    highp float valueY = ((textureCoordinate.y - center3.y) * 2.3) + center3.y;
                    translateTexture(center3, radius3, valueY);
                }

                if (radius4 > 0.0) {
                    highp float valueY = ((textureCoordinate.y - center4.y) * 2.3) + center4.y;
                    translateTexture(center4, radius4, valueY);
                }
            }

            void transformDistortionLandscape() {
                if (radius1 > 0.0) {
                    highp float valueY = ((textureCoordinate.y - center1.y) * 0.5) + center1.y;
                    translateTexture(center1, radius1, valueY);
                }

                if (radius2 > 0.0) {
                    highp float valueY = ((textureCoordinate.y - center2.y) * 0.5) + center2.y;
                    translateTexture(center2, radius2, valueY);
                }

                if (radius3 > 0.0) {
                    highp float valueY = ((textureCoordinate.y - center3.y) * 0.5) + center3.y;
                    translateTexture(center3, radius3, valueY);
                }

                if (radius4 > 0.0) {
                    highp float valueY = ((textureCoordinate.y - center4.y) * 0.5) + center4.y;
                    translateTexture(center4, radius4, valueY);
                }
            }

            void main() {
                textureAfter = textureCoordinate;

                if (faceRotation == 1.0 || faceRotation == 3.0) {
                    transformDistortionLandscape();
                } else if (screenRotation == 2.0) {
                    transformDistortion1();
                }  else if (screenRotation == 1.0) {
                    transformDistortionLandscape();
                } else {
                    transformDistortion(textureCoordinate.y);
                }

                gl_FragColor = texture2D(inputImageTexture, textureAfter);
            }
        """
    }

    override fun onInit() {
        super.onInit()
        mScreenRotation = GLES20.glGetUniformLocation(program, "screenRotation")
        // The shader's uniform names are 1-based, so slot 0 maps to radius1 and center1.
        for (i in 0..3) {
            val uniformIndex = (i + 1).toString()
            val tempRadius = "radius$uniformIndex"
            val tempCenter = "center$uniformIndex"
            mRadius[i] = GLES20.glGetUniformLocation(program, tempRadius)
            mCenter[i] = GLES20.glGetUniformLocation(program, tempCenter)
        }
        faceRotation = GLES20.glGetUniformLocation(program, "faceRotation")
    }

    override fun onInitialized() {
        super.onInitialized()
        // This re-sends the cached values, so a filter initialised after apply() keeps the last
        // known regions.
        setFloat(mScreenRotation, screenRotation)
        for (i in 0..3) {
            setFloat(mRadius[i], radius[i])
            setPoint(mCenter[i], center[i])
        }
    }

    /**
     * Each face i drives uniform slot i. Only apply() resends the radius and centre uniforms;
     * screenRotation starts at 0 on each call and is uploaded at the end of apply().
     */
    override fun apply(faceData: List<FaceInfo>, width: Int, screenApply: BasicEffectView.Screen) {
        DebugLog.e("${faceData.size}")
        screenRotation = 0f
        // Faces beyond the four uniform slots are ignored.
        for (i in 0 until minOf(faceData.size, center.size)) {
            val faceInfo = faceData[i]
            val source = faceInfo.source
            // The base radius is the face scale over twice the width. For example, a scale of 200
            // and a width of 1000 give 0.1.
            radius[i] = faceInfo.scale / (2 * width).toFloat()
            when (source) {
                // Camera frames rotated 90 or 270 degrees use faceRotation 0, the default path.
                // Frames at 0 or 180 use 1, which the shader treats as landscape and stretches
                // vertically.
                ImageSource.ORIENTATION_90, ImageSource.ORIENTATION_270, ImageSource.ORIENTATION_270_FRONT, ImageSource.ORIENTATION_90_FRONT -> {
                    setFloat(faceRotation, 0.0f)
                    radius[i] = radius[i] * 1.4f
                }
                ImageSource.ORIENTATION_0, ImageSource.ORIENTATION_180, ImageSource.ORIENTATION_180_FRONT, ImageSource.ORIENTATION_0_FRONT -> {
                    setFloat(faceRotation, 1.0f)
                    radius[i] = radius[i] * 1.4f
                }
                // In a collage, countRotate 0 or 1 switches to the nose-width radius. Any other
                // count keeps the scale-based radius from above.
                ImageSource.PHOTO_EDIT -> if (screenApply == BasicEffectView.Screen.COLLAGE) {
                    when (CollageEditingView.countRotate) {
                        0 -> {
                            radius[i] = getRadius(faceInfo) * 0.5f
                        }
                        1 -> {
                            screenRotation = 1.0f
                            radius[i] = getRadius(faceInfo) * 0.6f
                        }
                    }
                } else {
                    // When photo editing is turned a quarter turn (odd count), mode 2 is chosen
                    // and the radius comes from nose width.
                    when (PhotoEditingView.countRotate) {
                        0, 2 -> {
                            radius[i] = radius[i] * 1.8f
                        }
                        1, 3 -> {
                            screenRotation = 2f
                            radius[i] = getRadius(faceInfo) * 1.4f
                        }
                    }
                }
            }
            // The landmark position is used directly as the texture-space centre, with no scaling
            // by width.
            val cenPos = faceData[i].getPosition(12, 1)
            center[i] = PointF(cenPos[0], cenPos[1])
            // This floor keeps a zero or tiny scale from producing an invisible region or a
            // disabled slot, since the shader requires radius > 0.
            if (radius[i] < 0.05f) {
                radius[i] = 0.05f
            }
            setPoint(mCenter[i], center[i])
            setFloat(mRadius[i], radius[i])
        }
        // This is uploaded once, after the loop, so the mode chosen for the last face applies to
        // every region.
        setFloat(mScreenRotation, screenRotation)
        // Zeroing the radius of every slot without a face makes the shader skip those regions,
        // because it checks radius > 0.
        if (faceData.size < center.size) {
            for (i in faceData.size until center.size) {
                center[i] = PointF(0.5f, 0.5f)
                radius[i] = 0.0f
                setFloat(mRadius[i], radius[i])
                setPoint(mCenter[i], center[i])
            }
        }
    }

    // Euclidean distance between two face landmarks
    private fun getRadius(faceInfo: FaceInfo): Float {
        val noseLeft = faceInfo.getPosition(10, 10)
        val noseRight = faceInfo.getPosition(10, 9)
        // The result is in landmark units and is not divided by width, unlike the scale-based
        // path. For example, landmarks (0.45, 0.5) and (0.55, 0.5) give 0.1, which callers then
        // multiply by 0.5, 0.6 or 1.4.
        return Math.sqrt(((noseLeft[0] - noseRight[0]) * (noseLeft[0] - noseRight[0]) + (noseLeft[1] - noseRight[1]) * (noseLeft[1] - noseRight[1])).toDouble()).toFloat()
    }

    /**
     * The filter is its own GPUImage filter, so the interface hands back this instance.
     */
    override fun getGpuImageFilter(): GPUImageFilter {
        return this
    }

    override fun canAdjust(): Boolean {
        return false
    }

    override fun isGPUImageRGBFilter(): Boolean {
        return false
    }

    /**
     * Left empty; canAdjust() reports false, and the effect strength is fixed by the radius
     * multipliers in apply().
     */
    override fun adjust(percentage: Int) {
    }

    override fun adjustGreen(percentage: Int) {
    }

    override fun adjustBlue(percentage: Int) {
    }

    /**
     * There is no adjustable level, so the default is 0.
     */
    override fun getDefaultValueFilter(): Int {
        return 0
    }
}
