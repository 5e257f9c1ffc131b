/*
 * Shrinks the mouth and both eyes of up to four detected faces by remapping texture coordinates in
 * a GPUImage fragment shader. apply turns each face's FaceInfo landmark points into a center and
 * radius for three of twelve shader slots. It picks its formulas by the face's ImageSource
 * orientation and, for still photos, by the rotation count of the photo or collage view. onInit
 * must run first so the uniform locations in mCenter and mRadius are real, and onInitialized then
 * pushes whatever the center and radius arrays hold. The shader acts only inside slots whose
 * radius is above zero, and apply zeroes every slot past the last face.
 */
package com.fenrovex.cebm.miniprint.android.us.coreeffects.distortion.customfilter

import android.graphics.PointF
import android.opengl.GLES20
import com.fenrovex.cebm.miniprint.android.us.coreeffects.distortion.DistortionFilterManager
import com.fenrovex.cebm.miniprint.android.us.coreeffects.distortion.IDistortionFilter
import com.fenrovex.cebm.miniprint.android.us.facedetection.FaceInfo
import com.fenrovex.cebm.miniprint.android.us.facedetection.ImageSource
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.view.CollageEditingView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.BasicEffectView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.PhotoEditingView
import jp.co.cyberagent.android.gpuimage.GPUImageFilter
import kotlin.math.abs
import kotlin.math.sqrt

/**
 * Serves as its own GPUImageFilter for IDistortionFilter callers, so getGpuImageFilter hands back
 * this instance and the face data reaches the GPU only through uniforms.
 */
class MouthEyeInDistortionFilter : GPUImageFilter(VERTEX_SHADER, SHADER_STRING), IDistortionFilter {
    /**
     * Holds 1 on the photo and collage screens and 0 elsewhere; the shader reads it to choose
     * whether the x or the y offset gets stretched when it measures distance.
     */
    private var screen = 0f
    /**
     * Holds 0, 1 or 2; only the PHOTO_EDIT branch of apply sets a nonzero value, and the shader
     * uses it to pick the per-axis stretch factors.
     */
    private var screenRotation = 0f
    /**
     * CPU-side copy of each slot's center and radius; the PHOTO_EDIT path computes and clamps in
     * these before sending, and onInitialized sends them again.
     */
    private var center = arrayOfNulls<PointF>(MAX_NUMBER_DISTORTION)
    private var radius = arrayOfNulls<Float>(MAX_NUMBER_DISTORTION)
    /**
     * Uniform locations, where index i belongs to the shader names center(i+1) and radius(i+1);
     * they hold no usable location until onInit has run.
     */
    private var mCenter = arrayOfNulls<Int>(MAX_NUMBER_DISTORTION)
    private var mRadius = arrayOfNulls<Int>(MAX_NUMBER_DISTORTION)
    /**
     * These hold uniform locations, not scale values; the values sent to them are EYE_SCALE and
     * MOUTH_SCALE.
     */
    private var eyeScale = 0
    private var mouthScale = 0

    // mouth, then two eyes for each face
    private val pointPerFace = 3

    /**
     * Uniform locations for screen and screenRotation, looked up in onInit.
     */
    private var mScreen = 1
    private var mScreenRotation = 0
    /**
     * Holds the location of the faceRotation uniform, not a rotation; apply writes 0 or 1 to it
     * for camera faces.
     */
    private var faceRotation = 0

    /**
     * Fills every slot so the !! reads in onInitialized and apply never meet null, and a radius of
     * 0 makes the shader ignore each slot until apply fills it.
     */
    init {
        center.indices.forEach { center[it] = PointF(0.5f, 0.5f) }

        radius.indices.forEach { radius[it] = 0f }

        mCenter.indices.forEach { mCenter[it] = 1 }

        mRadius.indices.forEach { mRadius[it] = 1 }
    }

    companion object {
        /**
         * Twelve slots give four faces of pointPerFace points each; this count must match the
         * twelve center and radius uniforms declared in the shader.
         */
        private const val MAX_NUMBER_DISTORTION = 12

        /**
         * Negative scales enlarge the sampling offset. At the center dist is 0, so percent = 1 -
         * (-0.3) = 1.3 and squared is 1.69: the pixel shown comes from 1.69 times farther out, and
         * at the rim percent is 1. Content therefore shrinks toward the center, more strongly for
         * eyes than for the mouth.
         */
        private const val EYE_SCALE = -0.3f
        private const val MOUTH_SCALE = -0.2f

        /**
         * Divisors for the live camera paths, where radius = landmark spread / constant; the
         * landscape forms are used by the 0 and 180 orientation branch.
         */
        private const val SCALE_DISTORTION_EYE = 1.5f
        private const val SCALE_DISTORTION_EYE_LANDSCAPE = 1.2f
        private const val SCALE_DISTORTION_MOUTH = 3.0f
        private const val SCALE_DISTORTION_MOUTH_LANDSCAPE = 2.0f

        /**
         * Multipliers applied in the PHOTO_EDIT path to getRadius and getRadiusEye results; the
         * rotated mouth value is used when the view's rotation count is odd.
         */
        private const val SCALE_DISTORTION_MOUTH_PHOTO = 0.7f
        private const val SCALE_DISTORTION_MOUTH_PHOTO_ROTATED = 0.6f
        private const val SCALE_DISTORTION_EYE_PHOTO = 0.9f

        /**
         * In the PHOTO_EDIT path the mouth radius is raised to at least this value and each eye
         * radius is lowered to at most this value.
         */
        private const val MIN_MOUTH_DISTORTION_RANGE = 0.05f
        private const val MAX_EYE_DISTORTION_RANGE = 0.05f

        /**
         * Passes the vertex position and the xy of the texture coordinate through unchanged; all
         * distortion happens in the fragment shader.
         */
        private const val VERTEX_SHADER = "attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                " \n" +
                "varying vec2 textureCoordinate;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = position;\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "}"

        /**
         * For each slot with radius > 0, the fragment shader multiplies one axis of the offset
         * from cen by valueScaleRadius before taking the distance: y when screen is 0 and x when
         * screen is 1. The affected area is therefore an ellipse; with factor 0.5 on y, an offset
         * of (0, 0.1) measures 0.05. Each hit rewrites textureAfter from the raw coordinate, so
         * where slots overlap the later slot wins. main takes factors 1.0 and 1.2 when
         * faceRotation is 1 or 3 or screenRotation is 2, 0.9 and 0.7 when screenRotation is 1, and
         * otherwise 0.5 and 0.7.
         */
        private const val SHADER_STRING = "\n" +
                "            varying highp vec2 textureCoordinate;\n" +
                "            uniform sampler2D inputImageTexture;\n" +
                "            uniform highp float aspectRatio;\n" +
                "            uniform highp float screen;\n" +
                "            uniform highp float screenRotation;\n" +
                "\n" +
                "            uniform highp float mouthScale;\n" +
                "            uniform highp float eyeScale;\n" +
                "            uniform highp float faceRotation;\n" +
                "\n" +
                "            uniform highp vec2 center1;\n" +
                "            uniform highp float radius1;\n" +
                "            uniform highp vec2 center2;\n" +
                "            uniform highp float radius2;\n" +
                "            uniform highp vec2 center3;\n" +
                "            uniform highp float radius3;\n" +
                "\n" +
                "            uniform highp vec2 center4;\n" +
                "            uniform highp float radius4;\n" +
                "            uniform highp vec2 center5;\n" +
                "            uniform highp float radius5;\n" +
                "            uniform highp vec2 center6;\n" +
                "            uniform highp float radius6;\n" +
                "\n" +
                "            uniform highp vec2 center7;\n" +
                "            uniform highp float radius7;\n" +
                "            uniform highp vec2 center8;\n" +
                "            uniform highp float radius8;\n" +
                "            uniform highp vec2 center9;\n" +
                "            uniform highp float radius9;\n" +
                "\n" +
                "            uniform highp vec2 center10;\n" +
                "            uniform highp float radius10;\n" +
                "            uniform highp vec2 center11;\n" +
                "            uniform highp float radius11;\n" +
                "            uniform highp vec2 center12;\n" +
                "            uniform highp float radius12;\n" +
                "\n" +
                "            highp vec2 textureAfter;\n" +
                "\n" +
                "            void transformZoomEye(highp vec2 cen, highp float rad, highp float scale, highp float valueScaleRadius) {\n" +
                "                highp vec2 textureCoordinateToUse = vec2(textureCoordinate.x, ((textureCoordinate.y - cen.y) * valueScaleRadius) + cen.y);\n" +
                "                if (screen > 0.0) {\n" +
                "                    textureCoordinateToUse = vec2(((textureCoordinate.x - cen.x) * valueScaleRadius) + cen.x, textureCoordinate.y);\n" +
                "                }\n" +
                "                highp float dist = distance(cen, textureCoordinateToUse);\n" +
                "                textureCoordinateToUse = textureCoordinate;\n" +
                "\n" +
                "                if (dist < rad) {\n" +
                "                    textureAfter = textureCoordinateToUse - cen;\n" +
                "                    highp float percent = 1.0 - ((rad - dist) / rad) * scale;\n" +
                "                    percent = percent * percent;\n" +
                "\n" +
                "                    textureAfter = textureAfter * percent;\n" +
                "                    textureAfter += cen;\n" +
                "                }\n" +
                "            }\n" +
                "\n" +
                "            void transformZoomMouth(highp vec2 cen, highp float rad, highp float scale, highp float valueScaleRadius) {\n" +
                "                highp vec2 textureCoordinateToUse = vec2(textureCoordinate.x, ((textureCoordinate.y - cen.y) * valueScaleRadius) + cen.y);\n" +
                "                if (screen > 0.0) {\n" +
                "                    textureCoordinateToUse = vec2(((textureCoordinate.x - cen.x) * valueScaleRadius) + cen.x, textureCoordinate.y);\n" +
                "                }\n" +
                "                highp float dist = distance(cen, textureCoordinateToUse);\n" +
                "                textureCoordinateToUse = textureCoordinate;\n" +
                "\n" +
                "                if (dist < rad) {\n" +
                "                    textureAfter = textureCoordinateToUse - cen;\n" +
                "                    highp float percent = 1.0 - ((rad - dist) / rad) * scale;\n" +
                "                    percent = percent * percent;\n" +
                "\n" +
                "                    textureAfter = textureAfter * percent;\n" +
                "                    textureAfter += cen;\n" +
                "                }\n" +
                "            }\n" +
                "\n" +
                "            void transformDistortion(highp float mouthScaleRadius, highp float eyeScaleRadius) {\n" +
                "                if (radius1 > 0.0) {\n" +
                "                    transformZoomMouth(center1, radius1, mouthScale, mouthScaleRadius);\n" +
                "                }\n" +
                "                if (radius2 > 0.0) {\n" +
                "                    transformZoomEye(center2, radius2, eyeScale, eyeScaleRadius);\n" +
                "                }\n" +
                "                if (radius3 > 0.0) {\n" +
                "                    transformZoomEye(center3, radius3, eyeScale, eyeScaleRadius);\n" +
                "                }\n" +
                "\n" +
                "                if (radius4 > 0.0) {\n" +
                "                    transformZoomMouth(center4, radius4, mouthScale, mouthScaleRadius);\n" +
                "                }\n" +
                "                if (radius5 > 0.0) {\n" +
                "                    transformZoomEye(center5, radius5, eyeScale, eyeScaleRadius);\n" +
                "                }\n" +
                "                if (radius6 > 0.0) {\n" +
                "                    transformZoomEye(center6, radius6, eyeScale, eyeScaleRadius);\n" +
                "                }\n" +
                "\n" +
                "                if (radius7 > 0.0) {\n" +
                "                    transformZoomMouth(center7, radius7, mouthScale, mouthScaleRadius);\n" +
                "                }\n" +
                "                if (radius8 > 0.0) {\n" +
                "                    transformZoomEye(center8, radius8, eyeScale, eyeScaleRadius);\n" +
                "                }\n" +
                "                if (radius9 > 0.0) {\n" +
                "                    transformZoomEye(center9, radius9, eyeScale, eyeScaleRadius);\n" +
                "                }\n" +
                "\n" +
                "                if (radius10 > 0.0) {\n" +
                "                    transformZoomMouth(center10, radius10, mouthScale, mouthScaleRadius);\n" +
                "                }\n" +
                "                if (radius11 > 0.0) {\n" +
                "                    transformZoomEye(center11, radius11, eyeScale, eyeScaleRadius);\n" +
                "                }\n" +
                "                if (radius12 > 0.0) {\n" +
                "                    transformZoomEye(center12, radius12, eyeScale, eyeScaleRadius);\n" +
                "                }\n" +
                "            }\n" +
                "\n" +
                "            void main() {\n" +
                "                textureAfter = textureCoordinate;\n" +
                "\n" +
                "                if (faceRotation == 1.0 || faceRotation == 3.0) {\n" +
                "                    highp float mouthScaleRadius = 1.0;\n" +
                "                    highp float eyeScaleRadius = 1.2;\n" +
                "                    transformDistortion(mouthScaleRadius, eyeScaleRadius);\n" +
                "                } else if (screenRotation == 2.0) {\n" +
                "                    highp float mouthScaleRadius = 1.0;\n" +
                "                    highp float eyeScaleRadius = 1.2;\n" +
                "                    transformDistortion(mouthScaleRadius, eyeScaleRadius);\n" +
                "                }  else if (screenRotation == 1.0) {\n" +
                "                    highp float mouthScaleRadius = 0.9;\n" +
                "                    highp float eyeScaleRadius = 0.7;\n" +
                "                    transformDistortion(mouthScaleRadius, eyeScaleRadius);\n" +
                "                }  else {\n" +
                "                    highp float mouthScaleRadius = 0.5;\n" +
                "                    highp float eyeScaleRadius = 0.7;\n" +
                "                    transformDistortion(mouthScaleRadius, eyeScaleRadius);\n" +
                "                }\n" +
                "\n" +
                "                gl_FragColor = texture2D(inputImageTexture, textureAfter);\n" +
                "            }\n" +
                "        "
    }

    /**
     * Must follow super.onInit, which builds the program that every glGetUniformLocation call here
     * queries.
     */
    override fun onInit() {
        super.onInit()

        mScreen = GLES20.glGetUniformLocation(program, "screen")
        mScreenRotation = GLES20.glGetUniformLocation(program, "screenRotation")

        // Builds the shader's one-based names from the zero-based index, so mRadius[0] gets
        // radius1 and mCenter[11] gets center12.
        mRadius.indices.forEach { index ->
            val indexOrder = index + 1
            val mCenterString = "center$indexOrder"
            val mRadiusString = "radius$indexOrder"

            mRadius[index] = GLES20.glGetUniformLocation(program, mRadiusString)
            mCenter[index] = GLES20.glGetUniformLocation(program, mCenterString)
        }

        faceRotation = GLES20.glGetUniformLocation(program, "faceRotation")

        eyeScale = GLES20.glGetUniformLocation(program, "eyeScale")
        mouthScale = GLES20.glGetUniformLocation(program, "mouthScale")
        // The scale values are sent only here; apply never changes them, so every face gets the
        // same eye and mouth strength.
        setFloat(eyeScale, EYE_SCALE)
        setFloat(mouthScale, MOUTH_SCALE)
    }

    /**
     * Re-sends the stored screen state and all twelve slots from the center and radius arrays;
     * faceRotation is not sent here.
     */
    override fun onInitialized() {
        super.onInitialized()
        setFloat(mScreen, screen)
        setFloat(mScreenRotation, screenRotation)
        for (index in 0 until MAX_NUMBER_DISTORTION) {
            setFloat(mRadius[index]!!, radius[index]!!)
            setPoint(mCenter[index]!!, center[index]!!)
        }
    }

    /**
     * This filter has no user-adjustable strength, so the adjust calls do nothing and the default
     * value is 0.
     */
    override fun canAdjust() = false

    override fun adjust(percentage: Int) {
    }

    override fun adjustGreen(percentage: Int) {
    }

    override fun adjustBlue(percentage: Int) {
    }

    override fun isGPUImageRGBFilter() = false

    override fun getDefaultValueFilter() = 0

    /**
     * Maps up to four faces onto shader slots, then zeroes the remaining slots and sends
     * screenRotation. Each face's branch is chosen by its ImageSource, and any source not listed
     * leaves that face's three slots as they were.
     */
    override fun apply(
        faceData: List<FaceInfo>, width: Int, screenApply: BasicEffectView.Screen
    ) {
        // For example, the COLLAGE screen gives 1, so the shader stretches the x offset, while any
        // camera screen gives 0 and stretches y.
        screen =
            if (screenApply == BasicEffectView.Screen.PHOTO_EDITING || screenApply == BasicEffectView.Screen.COLLAGE) 1f
            else 0f

        setFloat(mScreen, screen)
        // Reset on every call and sent once after the loop, so if several photo faces set it, the
        // last one's value is the one applied.
        screenRotation = 0f

        // Caps the count at MAX_NUMBER_DISTORTION / pointPerFace = 4; with five faces only indices
        // 0 to 3 are processed.
        for (i in 0 until minOf(faceData.size, MAX_NUMBER_DISTORTION / pointPerFace)) {
            val face = faceData[i]
            // Each face owns three consecutive slots: the mouth at pointPerFace * i and the two
            // eyes at the next two. The shader treats slots 1, 4, 7 and 10 as mouths and the rest
            // as eyes, so this layout must match it. Faces past the fourth are left out.
            var indexFace = pointPerFace * i

            // Despite its name, this holds the face's ImageSource, which selects the branch below.
            val isFrontCamera = face.source

            // Each getPosition result is read as an [x, y] array. Point 6 is paired with points 12
            // and 8 for one eye, and point 5 with points 11 and 7 for the other; the pair's spread
            // sets the radius.
            val centerEyeLeft = face.getPosition(3, 6)
            val centerEyeRightLeft = face.getPosition(3, 12)
            val centerEyeLeftLeft = face.getPosition(3, 8)

            val centerEyeRight = face.getPosition(3, 5)
            val centerEyeRightRight = face.getPosition(3, 11)
            val centerEyeLeftRight = face.getPosition(3, 7)

            when (isFrontCamera) {

                // Camera faces at 90 or 270 degrees send uniforms directly and leave the center
                // and radius arrays untouched. Writing faceRotation 0 means the shader falls
                // through to its screenRotation tests.
                ImageSource.ORIENTATION_90_FRONT, ImageSource.ORIENTATION_90,
                ImageSource.ORIENTATION_270, ImageSource.ORIENTATION_270_FRONT -> {

                    val leftPoint = PointF(centerEyeLeft[0], centerEyeLeft[1])
                    // The pre-increment moves from the mouth slot to the first eye; after both
                    // eyes, indexFace is base + 2, so indexFace - 2 addresses the mouth slot.
                    setPoint(mCenter[++indexFace]!!, leftPoint)

                    // Uses the y spread because the face is turned; for example, y values 0.40 and
                    // 0.46 give 0.06 / 1.5 = 0.04.
                    var eye1Radius = abs(centerEyeRightLeft[1] - centerEyeLeftLeft[1])
                    setFloat(mRadius[indexFace]!!, (eye1Radius / SCALE_DISTORTION_EYE))

                    val rightPoint = PointF(centerEyeRight[0], centerEyeRight[1])
                    setPoint(mCenter[++indexFace]!!, rightPoint)

                    val eye2Radius = abs(centerEyeRightRight[1] - centerEyeLeftRight[1])
                    setFloat(mRadius[indexFace]!!, (eye2Radius / SCALE_DISTORTION_EYE))

                    // set rotate Face data
                    setFloat(faceRotation, 0.0f)
                    // For example, a getSizebyWidth() of 0.3 gives a mouth radius of 0.3 / 3.0 =
                    // 0.1.
                    val mouthRadius = face.getSizebyWidth() / SCALE_DISTORTION_MOUTH
                    setFloat(mRadius[indexFace - 2]!!, mouthRadius)

                    // Takes the chin's y and the lip midpoint's x, matching the turned
                    // orientation.
                    val centerMouth = getActualCenterMouth(face)
                    val mouthPoint = PointF(centerMouth[0], centerMouth[1])
                    setPoint(mCenter[indexFace - 2]!!, mouthPoint)
                }

                // Upright or upside-down camera faces use x spreads and the landscape divisors,
                // and they set faceRotation to 1, which makes the shader use factors 1.0 and 1.2.
                ImageSource.ORIENTATION_0_FRONT, ImageSource.ORIENTATION_0,
                ImageSource.ORIENTATION_180, ImageSource.ORIENTATION_180_FRONT -> {
                    val leftPoint = PointF(centerEyeLeft[0], centerEyeLeft[1])
                    setPoint(mCenter[++indexFace]!!, leftPoint)

                    // For example, x values 0.30 and 0.36 give 0.06 / 1.2 = 0.05.
                    var eye1Radius = abs(centerEyeRightLeft[0] - centerEyeLeftLeft[0])
                    setFloat(mRadius[indexFace]!!, (eye1Radius / SCALE_DISTORTION_EYE_LANDSCAPE))

                    val rightPoint = PointF(centerEyeRight[0], centerEyeRight[1])
                    setPoint(mCenter[++indexFace]!!, rightPoint)

                    var eye2Radius = abs(centerEyeRightRight[0] - centerEyeLeftRight[0])
                    setFloat(mRadius[indexFace]!!, eye2Radius / SCALE_DISTORTION_EYE_LANDSCAPE)

                    // For example, a getSizebyWidth() of 0.3 gives 0.3 / 2.0 = 0.15.
                    var mouthRadius = face.getSizebyWidth() / SCALE_DISTORTION_MOUTH_LANDSCAPE
                    setFloat(mRadius[indexFace - 2]!!, mouthRadius)

                    val centerMouth = getActualCenterMouthLandscape(face)
                    val mouthPoint = PointF(centerMouth[0], centerMouth[1])
                    setPoint(mCenter[indexFace - 2]!!, mouthPoint)
                    // set rotate Face data
                    setFloat(faceRotation, 1.0f)
                }

                // Still photos compute into the center and radius arrays first, clamp them, and
                // only then send all three slots, so the arrays and the uniforms agree afterwards.
                ImageSource.PHOTO_EDIT -> {
                    if (screenApply == BasicEffectView.Screen.PHOTO_EDITING) {
                        // An even rotation count uses the landscape mouth center; an odd count
                        // uses the other center and sets screenRotation to 1. Any other count
                        // leaves the mouth slot's stored values unchanged.
                        when (PhotoEditingView.countRotate) {
                            0, 2 -> {
                                val centerMouth = getActualCenterMouthLandscape(face)
                                center[indexFace] = PointF(centerMouth[0], centerMouth[1])
                                radius[indexFace] =
                                    getRadius(face, centerMouth) * SCALE_DISTORTION_MOUTH_PHOTO
                            }

                            1, 3 -> {
                                val centerMouth = getActualCenterMouth(face)
                                center[indexFace] = PointF(centerMouth[0], centerMouth[1])
                                radius[indexFace] =
                                    getRadius(face, centerMouth) * SCALE_DISTORTION_MOUTH_PHOTO_ROTATED
                                // set rotate Face data
                                screenRotation = 1.0f
                            }
                            else -> {
                            }
                        }
                    } else {
                        // Reached for COLLAGE and for any other screen that is not PHOTO_EDITING;
                        // only counts 0 and 1 set the mouth slot.
                        when (CollageEditingView.countRotate) {
                            0 -> {
                                val centerMouth = getActualCenterMouthLandscape(face)
                                center[indexFace] = PointF(centerMouth[0], centerMouth[1])
                                radius[indexFace] =
                                    getRadius(face, centerMouth) * SCALE_DISTORTION_MOUTH_PHOTO
                            }
                            // Keeps the landscape center but uses the smaller multiplier, and sets
                            // screenRotation to 2, which the shader treats like a turned face
                            // (factors 1.0 and 1.2).
                            1 -> {
                                val centerMouth = getActualCenterMouthLandscape(face)
                                center[indexFace] = PointF(centerMouth[0], centerMouth[1])
                                radius[indexFace] =
                                    getRadius(face, centerMouth) * SCALE_DISTORTION_MOUTH_PHOTO_ROTATED
                                // set rotate Face data
                                screenRotation = 2.0f
                            }
                            else -> {
                            }
                        }
                    }
                    // Eye radius is the straight-line spread of the paired points times 0.9; for
                    // example, points (0.30, 0.40) and (0.36, 0.48) are 0.1 apart, giving 0.09.
                    center[++indexFace] = PointF(centerEyeRight[0], centerEyeRight[1])
                    radius[indexFace] = getRadiusEye(
                        centerEyeRightLeft, centerEyeLeftLeft
                    ) * SCALE_DISTORTION_EYE_PHOTO

                    center[++indexFace] = PointF(centerEyeLeft[0], centerEyeLeft[1])
                    radius[indexFace] = getRadiusEye(
                        centerEyeRightRight, centerEyeLeftRight
                    ) * SCALE_DISTORTION_EYE_PHOTO

                    // Continuing the examples: a 0.042 mouth radius is raised to 0.05, and the
                    // 0.09 eye radius is lowered to 0.05.
                    if (radius[indexFace - 2]!! < MIN_MOUTH_DISTORTION_RANGE) {
                        radius[indexFace - 2] = MIN_MOUTH_DISTORTION_RANGE
                    }
                    if (radius[indexFace - 1]!! > MAX_EYE_DISTORTION_RANGE) {
                        radius[indexFace - 1] = MAX_EYE_DISTORTION_RANGE
                    }
                    if (radius[indexFace]!! > MAX_EYE_DISTORTION_RANGE) {
                        radius[indexFace] = MAX_EYE_DISTORTION_RANGE
                    }

                    // send data
                    setPoint(mCenter[indexFace - 2]!!, center[indexFace - 2]!!)
                    setFloat(mRadius[indexFace - 2]!!, radius[indexFace - 2]!!)

                    setPoint(mCenter[indexFace - 1]!!, center[indexFace - 1]!!)
                    setFloat(mRadius[indexFace - 1]!!, radius[indexFace - 1]!!)

                    setPoint(mCenter[indexFace]!!, center[indexFace]!!)
                    setFloat(mRadius[indexFace]!!, radius[indexFace]!!)
                }

                else -> {
                }
            }
        }

        // Sent after the loop, so a camera face leaves the value at 0 unless a photo face
        // processed in the same call changed it.
        setFloat(mScreenRotation, screenRotation)
        // Every slot without a face is reset to radius 0, which makes the shader skip it. A 0
        // radius also keeps the shader from dividing by rad.
        if (faceData.size * pointPerFace < center.size) {
            (faceData.size * pointPerFace until center.size).forEach { index ->
                center[index] = PointF(0.5f, 0.5f)
                radius[index] = 0F
                setFloat(mRadius[index]!!, radius[index]!!)
                setPoint(mCenter[index]!!, center[index]!!)
            }
        }
    }

    /**
     * Returns (x of the getCenterPointOfTwoPoint result for the two lip points, y of chin point
     * 24); the mouth zone is therefore anchored at chin height.
     */
    private fun getActualCenterMouth(face: FaceInfo): FloatArray {
        val pointLipsUpper = face.getPosition(8, 1)
        val pointLipsLower = face.getPosition(8, 2)
        val pointChin = face.getPosition(14, 24)
        val centerUpLower =
            DistortionFilterManager.getCenterPointOfTwoPoint(pointLipsUpper, pointLipsLower)
        return floatArrayOf(centerUpLower[0], pointChin[1])
    }

    /**
     * Returns the mirror mix of getActualCenterMouth: the chin's x with the lip result's y.
     */
    private fun getActualCenterMouthLandscape(face: FaceInfo): FloatArray {
        val pointLipsUpper = face.getPosition(8, 1)
        val pointLipsLower = face.getPosition(8, 2)
        val pointChin = face.getPosition(14, 24)
        val centerUpLower =
            DistortionFilterManager.getCenterPointOfTwoPoint(pointLipsUpper, pointLipsLower)
        return floatArrayOf(pointChin[0], centerUpLower[1])
    }

    /**
     * Returns the straight-line distance from chin point 24 to the given center. Both mouth
     * centers share one coordinate with the chin, so this reduces to a single-axis gap: chin y
     * 0.70 and lip y 0.62 give 0.08, times 0.7 is 0.056.
     */
    private fun getRadius(face: FaceInfo, centerMouth: FloatArray): Float {
        val pointChin = face.getPosition(14, 24)

        return sqrt(
            (pointChin[0] - centerMouth[0]) * (pointChin[0] - centerMouth[0]) +
                    (pointChin[1] - centerMouth[1]) * (pointChin[1] - centerMouth[1])
        )
    }

    /**
     * Returns the straight-line distance between the two points, with no scaling; callers apply
     * the multiplier.
     */
    private fun getRadiusEye(eye1: FloatArray, eye2: FloatArray): Float {
        return sqrt(
            (eye1[0] - eye2[0]) * (eye1[0] - eye2[0]) + (eye1[1] - eye2[1]) * (eye1[1] - eye2[1])
        )
    }

    /**
     * Lets IDistortionFilter callers plug this object straight into a GPUImage filter chain.
     */
    override fun getGpuImageFilter(): GPUImageFilter {
        return this
    }
}
