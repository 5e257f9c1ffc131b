/*
 * Shrinks the eyes and mouth of up to four detected faces by warping texture lookups in a GPUImage
 * fragment shader. The shader has sixteen numbered slots, four per face, each made of a centre,
 * radius and scale uniform. apply fills those slots from each FaceInfo's positions, and the shader
 * skips any slot whose radius is 0. Every value is kept in a Kotlin array as well as pushed to its
 * uniform, so onInit must first look up the uniform locations and onInitialized then replays the
 * cached arrays into the program. A screen flag chosen in apply decides which axis the shader
 * stretches each warp region along.
 */
package com.fenrovex.cebm.miniprint.android.us.coreeffects.distortion.customfilter

import android.graphics.PointF
import android.opengl.GLES20
import com.fenrovex.cebm.miniprint.android.us.coreeffects.distortion.IDistortionFilter
import com.fenrovex.cebm.miniprint.android.us.facedetection.FaceInfo
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.BasicEffectView
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog
import jp.co.cyberagent.android.gpuimage.GPUImageFilter
import kotlin.math.sqrt

/**
 * The vertex shader passes position and texture coordinate through unchanged, so all warping
 * happens in SHADER_STRING.
 */
class SmallDistortionFilter : GPUImageFilter(
    "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
    SHADER_STRING
), IDistortionFilter {
    /**
     * Only ever 0 or 1, set by apply. The shader's screen < 1.0 test uses it to pick which axis of
     * each region is stretched.
     */
    private var screen = 0f
    /**
     * Face i owns slots i * pointPerFace up to i * pointPerFace + 3, so maxFace faces fill exactly
     * the 16 numbered uniform sets declared in SHADER_STRING. Changing either count needs matching
     * uniforms there.
     */
    private val pointPerFace = 4
    private val maxFace = 4
    /**
     * Uniform locations hold 1 until onInit replaces them with the locations looked up in the
     * linked program.
     */
    private var mScreen = 1
    /**
     * CPU-side copy of each slot. Radius 0 is the "off" value, because the shader's main only
     * warps a slot whose radius is above 0.0. All slots therefore start disabled.
     */
    private var center = Array(pointPerFace * maxFace) { PointF(0.5f, 0.5f) }
    private var radius = Array(pointPerFace * maxFace) { 0f }
    private var scale = Array(pointPerFace * maxFace) { 0f }
    /**
     * Uniform locations per slot, indexed like center, and filled by onInit.
     */
    private var mCenter = Array(pointPerFace * maxFace) { 1 }
    private var mRadius = Array(pointPerFace * maxFace) { 1 }
    private var mScale = Array(pointPerFace * maxFace) { 1 }

    override fun getGpuImageFilter(): GPUImageFilter
        = this

    override fun canAdjust(): Boolean {
        return false
    }

    /**
     * super.onInit() creates the program first; the program handle is needed by every
     * glGetUniformLocation call below.
     */
    override fun onInit() {
        super.onInit()
        mScreen = GLES20.glGetUniformLocation(program, "screen")
        // Uniform names in the shader are numbered from 1.
        for (i in center.indices) {
            val radiusName = "radius" + (i + 1).toString()
            val centerName = "center" + (i + 1).toString()
            val scaleName = "scale" + (i + 1).toString()
            mRadius[i] = GLES20.glGetUniformLocation(program, radiusName)
            mCenter[i] = GLES20.glGetUniformLocation(program, centerName)
            mScale[i] = GLES20.glGetUniformLocation(program, scaleName)
        }
    }

    /**
     * Runs after onInit, so the locations are valid here. Replaying the cached arrays gives the
     * program whatever apply last stored, including values written before the program existed.
     */
    public override fun onInitialized() {
        super.onInitialized()
        setFloat(mScreen, screen)
        for (i in center.indices) {
            setFloat(mRadius[i], radius[i])
            setPoint(mCenter[i], center[i])
            setFloat(mScale[i], scale[i])
        }
    }

    /**
     * A fixed 0, since this filter has no adjustable strength.
     */
    override fun getDefaultValueFilter(): Int {
        return 0
    }

    override fun isGPUImageRGBFilter(): Boolean {
        return false
    }

    /**
     * Called with the detected faces. It fills two eye slots and one mouth slot per face, then
     * disables the slots of faces that are not present, so stale warps from an earlier call do not
     * linger. width is not read here.
     */
    override fun apply(
      faceData: List<FaceInfo>,
      width: Int,
      screenApply: BasicEffectView.Screen,
    ) {
        // PHOTO_EDITING and COLLAGE give 1, which stretches each region along x in the shader.
        // Every other screen gives 0, which stretches along y.
        this.screen =
            if (screenApply == BasicEffectView.Screen.PHOTO_EDITING
              || screenApply == BasicEffectView.Screen.COLLAGE
            ) {
                1f
            } else {
                0f
            }
        setFloat(mScreen, this.screen)

        // Faces past the fourth are ignored. An empty list skips this loop, and the clearing below
        // then turns off all 16 slots.
        for (i in 0 until faceData.size.coerceAtMost(maxFace)) {
            val index = i * pointPerFace
            // Eye slots index and index + 1 map to shader uniforms index + 1 and index + 2, which
            // use translateTexture with its 0.6 axis factor. Both eyes use scale -0.2.
            setDataToEya(3, 11, 3, 7, 3, 5, -0.2f, index, faceData[i])
            setDataToEya(3, 12, 3, 8, 3, 6, -0.2f, index + 1, faceData[i])
            // The mouth slot index + 2 maps to the translateTexture1 uniform with its 0.5 factor.
            // Slot index + 3 is never written here, so it keeps radius 0 from construction or from
            // the clearing below.
            setDataToMouth(2, 5, 2, 4, -0.2f, index + 2, faceData[i])
        }
        // Slots past the last written face are cleared. Setting their radius to 0 disables them,
        // and the scale values are left as they are.
        if (faceData.size < maxFace) {
            // Example: with 2 faces, slots 8 to 15 are cleared. With 4 or more faces the condition
            // is false, and all 16 slots come from the loop above.
            for (i in faceData.size * pointPerFace until center.size) {
                center[i] = PointF(0.5f, 0.5f)
                radius[i] = 0.0f
                setFloat(mRadius[i], radius[i])
                setPoint(mCenter[i], center[i])
            }
        }
    }

    /**
     * Places one slot at a single position, with a radius derived from the face's scale rather
     * than from landmark distances. Example: scale 200, radiusPoint 2 and bitmapWidthOfScreen 1000
     * give radius 200 / 2000 = 0.1.
     */
    @Suppress("SameParameterValue")
    private fun setDataToFace(
      x: Int,
      y: Int,
      scaleDistort: Float,
      index: Int,
      faceInfo: FaceInfo,
      bitmapWidthOfScreen: Int,
      radiusPoint: Float
    ) {
        val point1 = faceInfo.getPosition(x, y)
        center[index] = PointF(point1[0], point1[1])
        // The divisor is a Float product, so this is floating division; a zero width or
        // radiusPoint yields infinity or NaN rather than an exception.
        radius[index] = faceInfo.scale / (radiusPoint * bitmapWidthOfScreen)
        // Logs the scale and width that the radius was built from.
        DebugLog.e(faceInfo.scale.toFloat().toString() + "-" + bitmapWidthOfScreen.toString())
        scale[index] = scaleDistort
        setPoint(mCenter[index], center[index])
        setFloat(mRadius[index], radius[index])
        setFloat(mScale[index], scale[index])
    }

    @Suppress("SameParameterValue")
    private fun setDataToEya(
      xLeft: Int,
      yLeft: Int,
      xRight: Int,
      yRight: Int,
      xCenter: Int,
      yCenter: Int,
      scaleDistort: Float,
      index: Int,
      faceInfo: FaceInfo
    ) {
        val pointLeft = faceInfo.getPosition(xLeft, yLeft)
        val pointRight = faceInfo.getPosition(xRight, yRight)
        val pointCenter = faceInfo.getPosition(xCenter, yCenter)
        // Euclidean distance between the left and right positions. Example: (0.40, 0.30) and
        // (0.46, 0.30) give 0.06, so the stored radius is 0.03.
        val radius =
            sqrt((
              (pointLeft[0] - pointRight[0])
                * (pointLeft[0] - pointRight[0])
                + (pointLeft[1] - pointRight[1])
                * (pointLeft[1] - pointRight[1])
              ).toDouble()
            ).toFloat()
        // The local radius shadows the field, so the array is reached through this.radius.
        center[index] = PointF(pointCenter[0], pointCenter[1])
        this.radius[index] = radius / 2
        scale[index] = scaleDistort
        // Each array write is followed by a uniform push, so the live program and the cached copy
        // that onInitialized replays stay equal.
        setPoint(mCenter[index], center[index])
        setFloat(mRadius[index], this.radius[index])
        setFloat(mScale[index], scale[index])
    }

    @Suppress("SameParameterValue")
    private fun setDataToMouth(
      xLeft: Int,
      yLeft: Int,
      xRight: Int,
      yRight: Int,
      scaleDistort: Float,
      index: Int,
      faceInfo: FaceInfo
    ) {
        val pointLeft = faceInfo.getPosition(xLeft, yLeft)
        val pointRight = faceInfo.getPosition(xRight, yRight)
        val pointTop = faceInfo.getPosition(2, 2)
        val pointBottom = faceInfo.getPosition(2, 3)
        val radius =
            sqrt((
              (pointLeft[0] - pointRight[0])
                * (pointLeft[0] - pointRight[0])
                + (pointLeft[1] - pointRight[1])
                * (pointLeft[1] - pointRight[1])
              ).toDouble()
            ).toFloat()
        // Midpoint of the top and bottom positions. Example: y values 0.60 and 0.70 give a centre
        // y of 0.65.
        center[index] = PointF(
            (pointTop[0] + pointBottom[0]) / 2,
            (pointTop[1] + pointBottom[1]) / 2
            )
        // The radius is 5/19 of the left-to-right distance. Example: a distance of 0.19 gives
        // 0.05.
        this.radius[index] = radius * 5 / 19
        scale[index] = scaleDistort
        setPoint(mCenter[index], center[index])
        setFloat(mRadius[index], this.radius[index])
        setFloat(mScale[index], scale[index])
    }

    /**
     * Empty, like the two colour variants below. The warp strength is fixed by the -0.2 passed in
     * apply, and canAdjust reports false.
     */
    override fun adjust(percentage: Int) {
    }

    override fun adjustGreen(percentage: Int) {
    }

    override fun adjustBlue(percentage: Int) {
    }

    /**
     * Shader uniform n belongs to slot n - 1. In each group of four, the first two call
     * translateTexture and the third and fourth call translateTexture1 and translateTexture2.
     * Every warp call rebuilds textureAfter from the pixel's own textureCoordinate rather than
     * from the previous result. Where regions overlap, the last slot that covers the pixel decides
     * the lookup.
     */
    companion object {
        /**
         * Each warp measures distance with one axis of the pixel's offset scaled by 0.6
         * (translateTexture) or 0.5 (the other two). This lets the region reach 1/0.6 or 2 times
         * the radius along x when screen is 1, or along y when screen is 0. Inside the region, the
         * offset from the centre is multiplied by (1 - (1 - dist / rad) * scale)^4. With scale
         * -0.2 that factor is 1.2^4 ≈ 2.07 at the centre and 1 at the edge, so pixels sample from
         * farther out and the feature appears smaller without a seam at the boundary.
         */
        @Suppress("PrivatePropertyName", "MemberVisibilityCanBePrivate")
        val SHADER_STRING: String = "\n" +
            "             varying highp vec2 textureCoordinate;\n" +
            "             uniform sampler2D inputImageTexture;\n" +
            "             uniform highp float aspectRatio;\n" +
            "             uniform highp float screen;\n" +
            "\n" +
            "             uniform highp vec2 center1;\n" +
            "             uniform highp float radius1;\n" +
            "             uniform highp float scale1;\n" +
            "             uniform highp vec2 center2;\n" +
            "             uniform highp float radius2;\n" +
            "             uniform highp float scale2;\n" +
            "             uniform highp vec2 center3;\n" +
            "             uniform highp float radius3;\n" +
            "             uniform highp float scale3;\n" +
            "             uniform highp vec2 center4;\n" +
            "             uniform highp float radius4;\n" +
            "             uniform highp float scale4;\n" +
            "\n" +
            "             uniform highp vec2 center5;\n" +
            "             uniform highp float radius5;\n" +
            "             uniform highp float scale5;\n" +
            "             uniform highp vec2 center6;\n" +
            "             uniform highp float radius6;\n" +
            "             uniform highp float scale6;\n" +
            "             uniform highp vec2 center7;\n" +
            "             uniform highp float radius7;\n" +
            "             uniform highp float scale7;\n" +
            "             uniform highp vec2 center8;\n" +
            "             uniform highp float radius8;\n" +
            "             uniform highp float scale8;\n" +
            "\n" +
            "             uniform highp vec2 center9;\n" +
            "             uniform highp float radius9;\n" +
            "             uniform highp float scale9;\n" +
            "             uniform highp vec2 center10;\n" +
            "             uniform highp float radius10;\n" +
            "             uniform highp float scale10;\n" +
            "             uniform highp vec2 center11;\n" +
            "             uniform highp float radius11;\n" +
            "             uniform highp float scale11;\n" +
            "             uniform highp vec2 center12;\n" +
            "             uniform highp float radius12;\n" +
            "             uniform highp float scale12;\n" +
            "\n" +
            "             uniform highp vec2 center13;\n" +
            "             uniform highp float radius13;\n" +
            "             uniform highp float scale13;\n" +
            "             uniform highp vec2 center14;\n" +
            "             uniform highp float radius14;\n" +
            "             uniform highp float scale14;\n" +
            "             uniform highp vec2 center15;\n" +
            "             uniform highp float radius15;\n" +
            "             uniform highp float scale15;\n" +
            "             uniform highp vec2 center16;\n" +
            "             uniform highp float radius16;\n" +
            "             uniform highp float scale16;\n" +
            "\n" +
            "             highp vec2 textureAfter;\n" +
            "\n" +
            "             void translateTexture(highp vec2 cen, highp float rad, highp float scale) {\n" +
            "                  highp vec2 textureCoordinateToUse = vec2(((textureCoordinate.x - cen.x) * 0.6) + cen.x, textureCoordinate.y);\n" +
            "                  if (screen < 1.0) {\n" +
            "                     textureCoordinateToUse = vec2(textureCoordinate.x, ((textureCoordinate.y - cen.y) * 0.6) + cen.y);\n" +
            "                 }\n" +
            "                  highp float dist = distance(cen, textureCoordinateToUse);\n" +
            "                  textureCoordinateToUse = textureCoordinate;\n" +
            "                  if (dist < rad) {\n" +
            "                      textureAfter = textureCoordinateToUse - cen;\n" +
            "                  highp float percent = 1.0 - ((rad - dist) / rad) * scale;\n" +
            "                  percent = percent * percent * percent * percent;\n" +
            "                  textureAfter = textureAfter * percent;\n" +
            "                  textureAfter += cen;\n" +
            "                  }\n" +
            "             }\n" +
            "\n" +
            "             void translateTexture1(highp vec2 cen, highp float rad,highp float scale) {\n" +
            "                 highp vec2 textureCoordinateToUse = vec2(((textureCoordinate.x - cen.x) * 0.5) + cen.x, textureCoordinate.y);\n" +
            "                 if (screen < 1.0) {\n" +
            "                     textureCoordinateToUse = vec2(textureCoordinate.x, ((textureCoordinate.y - cen.y) * 0.5) + cen.y);\n" +
            "                 }\n" +
            "                 highp float dist = distance(cen, textureCoordinateToUse);\n" +
            "                 textureCoordinateToUse = textureCoordinate;\n" +
            "\n" +
            "                 if (dist < rad) {\n" +
            "                     textureAfter = textureCoordinateToUse - cen;\n" +
            "                     highp float percent = 1.0 - ((rad - dist) / rad) * scale;\n" +
            "                     percent = percent * percent * percent * percent;\n" +
            "\n" +
            "                     textureAfter = textureAfter * percent;\n" +
            "                     textureAfter += cen;\n" +
            "                 }\n" +
            "             }\n" +
            "\n" +
            "             void translateTexture2(highp vec2 cen, highp float rad,highp float scale) {\n" +
            "                 highp vec2 textureCoordinateToUse = vec2(((textureCoordinate.x - cen.x) * 0.5) + cen.x, textureCoordinate.y);\n" +
            "                 if (screen < 1.0) {\n" +
            "                     textureCoordinateToUse = vec2(textureCoordinate.x, ((textureCoordinate.y - cen.y) * 0.5) + cen.y);\n" +
            "                 }\n" +
            "                 highp float dist = distance(cen, textureCoordinateToUse);\n" +
            "                 textureCoordinateToUse = textureCoordinate;\n" +
            "\n" +
            "                 if (dist < rad) {\n" +
            "                     textureAfter = textureCoordinateToUse - cen;\n" +
            "                     highp float percent = 1.0 - ((rad - dist) / rad) * scale;\n" +
            "                     percent = percent * percent * percent * percent;\n" +
            "\n" +
            "                     textureAfter = textureAfter * percent;\n" +
            "                     textureAfter += cen;\n" +
            "                 }\n" +
            "             }\n" +
            "\n" +
            "             void main() {\n" +
            "                 textureAfter = textureCoordinate;\n" +
            "                 if (radius1 > 0.0) {\n" +
            "                     translateTexture(center1, radius1,scale1);\n" +
            "                 }\n" +
            "                 if (radius2 > 0.0) {\n" +
            "                     translateTexture(center2, radius2,scale2);\n" +
            "                 }\n" +
            "                 if (radius3 > 0.0) {\n" +
            "                     translateTexture1(center3, radius3,scale3);\n" +
            "                 }\n" +
            "                 if (radius4 > 0.0) {\n" +
            "                     translateTexture2(center4, radius4,scale4);\n" +
            "                 }\n" +
            "\n" +
            "                 if (radius5 > 0.0) {\n" +
            "                     translateTexture(center5, radius5,scale5);\n" +
            "                 }\n" +
            "                 if (radius6 > 0.0) {\n" +
            "                     translateTexture(center6, radius6,scale6);\n" +
            "                 }\n" +
            "                 if (radius7 > 0.0) {\n" +
            "                     translateTexture1(center7, radius7,scale7);\n" +
            "                 }\n" +
            "                 if (radius8 > 0.0) {\n" +
            "                     translateTexture2(center8, radius8,scale8);\n" +
            "                 }\n" +
            "\n" +
            "                 if (radius9 > 0.0) {\n" +
            "                     translateTexture(center9, radius9,scale9);\n" +
            "                 }\n" +
            "                 if (radius10 > 0.0) {\n" +
            "                     translateTexture(center10, radius10,scale10);\n" +
            "                 }\n" +
            "                 if (radius11 > 0.0) {\n" +
            "                     translateTexture1(center11, radius11,scale11);\n" +
            "                 }\n" +
            "                 if (radius12 > 0.0) {\n" +
            "                     translateTexture2(center12, radius12,scale12);\n" +
            "                 }\n" +
            "\n" +
            "                 if (radius13 > 0.0) {\n" +
            "                     translateTexture(center13, radius13,scale13);\n" +
            "                 }\n" +
            "                 if (radius14 > 0.0) {\n" +
            "                     translateTexture(center14, radius14,scale14);\n" +
            "                 }\n" +
            "                 if (radius15 > 0.0) {\n" +
            "                     translateTexture1(center15, radius15,scale15);\n" +
            "                 }\n" +
            "                 if (radius16 > 0.0) {\n" +
            "                     translateTexture2(center16, radius16,scale16);\n" +
            "                 }\n" +
            "                 gl_FragColor = texture2D(inputImageTexture, textureAfter);\n" +
            "             }\n" +
            "    "
    }
}
