/*
 * Distorts faces in a GPUImage pass by moving each pixel's texture lookup around up to 20 slots,
 * five per face for at most four faces. apply reads landmarks from each FaceInfo, fills the
 * center, radius and scale arrays, and sends each slot to the fragment shader's matching centerN,
 * radiusN and scaleN uniforms through the locations onInit looked up. onInitialized sends the
 * stored arrays again once the program exists. In the shader, the first two slots of each face
 * shrink a circular region and the other three enlarge an elliptical one, while a slot whose
 * radius is 0 is skipped.
 */
package com.fenrovex.cebm.miniprint.android.us.coreeffects.distortion.customfilter

import android.graphics.PointF
import android.opengl.GLES20
import com.fenrovex.cebm.miniprint.android.us.coreeffects.distortion.IDistortionFilter
import com.fenrovex.cebm.miniprint.android.us.facedetection.FaceInfo
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.BasicEffectView
import jp.co.cyberagent.android.gpuimage.GPUImageFilter

/**
 * The vertex shader passes position and the texture coordinate through unchanged, so all
 * distortion happens in the fragment shader.
 */
class AngryDistortionFilter : GPUImageFilter("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}", SHADER_STRING), IDistortionFilter {

    /**
     * Slots run in order 1 to 20 and share textureAfter, so zoomTexture1 acts on the coordinate
     * that earlier slots produced. zoomTexture instead restarts from the raw textureCoordinate, so
     * inside its radius it drops any shift from earlier slots.
     */
    companion object {

        /**
         * zoomTexture scales the x offset by 0.6 when measuring distance, or the y offset when
         * screen is below 1, so its region reaches rad/0.6 along that axis. Inside it, the offset
         * is multiplied by (1 - (1 - dist/rad) * scale)^4. With scale -0.3 the center gets 1.3^4 ≈
         * 2.86, which samples farther out and shrinks the feature; the factor falls to 1 at the
         * edge. zoomTexture1 takes radius as radiusX and scale as radiusY, then multiplies by
         * sqrt(d / radiusX): at a quarter of the radius that is 0.5, which enlarges.
         */
        var SHADER_STRING = """
             varying highp vec2 textureCoordinate;
             uniform sampler2D inputImageTexture;
             uniform highp float aspectRatio;
             uniform highp float screen;

             uniform highp vec2 center1;
             uniform highp float radius1;
             uniform highp float scale1;
             uniform highp vec2 center2;
             uniform highp float radius2;
             uniform highp float scale2;
             uniform highp vec2 center3;
             uniform highp float radius3;
             uniform highp float scale3;
             uniform highp vec2 center4;
             uniform highp float radius4;
             uniform highp float scale4;
             uniform highp vec2 center5;
             uniform highp float radius5;
             uniform highp float scale5;

             uniform highp vec2 center6;
             uniform highp float radius6;
             uniform highp float scale6;
             uniform highp vec2 center7;
             uniform highp float radius7;
             uniform highp float scale7;
             uniform highp vec2 center8;
             uniform highp float radius8;
             uniform highp float scale8;
             uniform highp vec2 center9;
             uniform highp float radius9;
             uniform highp float scale9;
             uniform highp vec2 center10;
             uniform highp float radius10;
             uniform highp float scale10;

             uniform highp vec2 center11;
             uniform highp float radius11;
             uniform highp float scale11;
             uniform highp vec2 center12;
             uniform highp float radius12;
             uniform highp float scale12;
             uniform highp vec2 center13;
             uniform highp float radius13;
             uniform highp float scale13;
             uniform highp vec2 center14;
             uniform highp float radius14;
             uniform highp float scale14;
             uniform highp vec2 center15;
             uniform highp float radius15;
             uniform highp float scale15;

             uniform highp vec2 center16;
             uniform highp float radius16;
             uniform highp float scale16;
             uniform highp vec2 center17;
             uniform highp float radius17;
             uniform highp float scale17;
             uniform highp vec2 center18;
             uniform highp float radius18;
             uniform highp float scale18;
             uniform highp vec2 center19;
             uniform highp float radius19;
             uniform highp float scale19;
             uniform highp vec2 center20;
             uniform highp float radius20;
             uniform highp float scale20;

             highp vec2 textureAfter;

             void zoomTexture(highp vec2 cen, highp float rad, highp float scale) {
                  highp vec2 textureCoordinateToUse = vec2(((textureCoordinate.x - cen.x) * 0.6) + cen.x, textureCoordinate.y);
                  if (screen < 1.0) {
                     textureCoordinateToUse = vec2(textureCoordinate.x, ((textureCoordinate.y - cen.y) * 0.6) + cen.y);
                 }
                  highp float dist = distance(cen, textureCoordinateToUse);
                  textureCoordinateToUse = textureCoordinate;
                  if (dist < rad) {
                      textureAfter = textureCoordinateToUse - cen;
                  highp float percent = 1.0 - ((rad - dist) / rad) * scale;
                  percent = percent * percent * percent * percent;
                  textureAfter = textureAfter * percent;
                  textureAfter += cen;
                  }
             }

             void zoomTexture1(highp vec2 center, highp float radiusX, highp float radiusY) {
                 highp float distX = textureCoordinate.x - center.x;
                 highp float distY = textureCoordinate.y - center.y;
                 highp float currentRadius = (distX * distX) / (radiusX * radiusX) + (distY * distY) / (radiusY * radiusY);

                 if (currentRadius <= 1.0) {
                     highp float xValue = distance(textureCoordinate, center);
                     highp float percent = sqrt(xValue * radiusX) / radiusX;

                     textureAfter -= center;
                     textureAfter = textureAfter * percent;
                     textureAfter += center;
                 }
             }

             void main() {
                 textureAfter = textureCoordinate;
                 if (radius1 > 0.0) {
                     zoomTexture(center1, radius1, scale1);
                 }
                 if (radius2 > 0.0) {
                     zoomTexture(center2, radius2, scale2);
                 }
                 if (radius3 > 0.0) {
                     zoomTexture1(center3, radius3, scale3);
                 }
                 if (radius4 > 0.0) {
                     zoomTexture1(center4, radius4, scale4);
                 }
                 if (radius5 > 0.0) {
                     zoomTexture1(center5, radius5, scale5);
                 }

                 if (radius6 > 0.0) {
                     zoomTexture(center6, radius6, scale6);
                 }
                 if (radius7 > 0.0) {
                     zoomTexture(center7, radius7, scale7);
                 }
                 if (radius8 > 0.0) {
                     zoomTexture1(center8, radius8, scale8);
                 }
                 if (radius9 > 0.0) {
                     zoomTexture1(center9, radius9, scale9);
                 }
                 if (radius10 > 0.0) {
                     zoomTexture1(center10, radius10, scale10);
                 }

                 if (radius11 > 0.0) {
                     zoomTexture(center11, radius11, scale11);
                 }
                 if (radius12 > 0.0) {
                     zoomTexture(center12, radius12, scale12);
                 }
                 if (radius13 > 0.0) {
                     zoomTexture1(center13, radius13, scale13);
                 }
                 if (radius14 > 0.0) {
                     zoomTexture1(center14, radius14, scale14);
                 }
                 if (radius15 > 0.0) {
                     zoomTexture1(center15, radius15, scale15);
                 }

                 if (radius16 > 0.0) {
                     zoomTexture(center16, radius16, scale16);
                 }
                 if (radius17 > 0.0) {
                     zoomTexture(center17, radius17, scale17);
                 }
                 if (radius18 > 0.0) {
                     zoomTexture1(center18, radius18, scale18);
                 }
                 if (radius19 > 0.0) {
                     zoomTexture1(center19, radius19, scale19);
                 }
                 if (radius20 > 0.0) {
                     zoomTexture1(center20, radius20, scale20);
                 }

                 gl_FragColor = texture2D(inputImageTexture, textureAfter);
             }
    """
            private set
    }

    /**
     * Set to 1 for the PHOTO_EDITING and COLLAGE screens and 0 otherwise; the shader compresses x
     * when it is 1 and y when it is 0.
     */
    private var screen: Float = 0.toFloat()

    private val pointPerFace = 5
    private val maxFace = 4
    private var mScreen: Int = 1
    /**
     * Arrays are indexed face * pointPerFace + point, and index i maps to the shader uniforms
     * numbered i + 1, so the 20 entries match the 20 slots the shader declares.
     */
    private var center = Array(pointPerFace * maxFace) { PointF(0.5f, 0.5f) }
    private var radius = Array(pointPerFace * maxFace, { 0.0f })
    private var scale: Array<Float> = Array(pointPerFace * maxFace, { 0.0f })
    /**
     * Uniform locations hold 1 until onInit replaces them with the real ones.
     */
    private var mCenter: Array<Int> = Array(pointPerFace * maxFace, { 1 })
    private var mRadius: Array<Int> = Array(pointPerFace * maxFace, { 1 })
    private var mScale: Array<Int> = Array(pointPerFace * maxFace, { 1 })

    override fun getGpuImageFilter(): GPUImageFilter {
        return this
    }

    /**
     * The names built here must match the shader's uniform names exactly. Otherwise
     * glGetUniformLocation returns -1, and GL ignores uploads to that location, so the slot
     * silently stays at its shader default.
     */
    override fun onInit() {
        super.onInit()
        mScreen = GLES20.glGetUniformLocation(program, "screen")
        for (i in 0 until center.size) {
            val index = i + 1
            val radiusName = "radius$index"
            val centerName = "center$index"
            val scaleName = "scale$index"
            mRadius[i] = GLES20.glGetUniformLocation(program, radiusName)
            mCenter[i] = GLES20.glGetUniformLocation(program, centerName)
            mScale[i] = GLES20.glGetUniformLocation(program, scaleName)

        }
    }

    /**
     * Pushes the stored screen flag and every slot, so a freshly built program starts from the
     * last values apply computed, or from the neutral defaults (radius 0) before any apply.
     */
    override fun onInitialized() {
        super.onInitialized()
        setFloat(mScreen, screen)
        for (i in 0 until center.size) {
            setFloat(mRadius[i], radius[i])
            setPoint(mCenter[i], center[i])
            setFloat(mScale[i], scale[i])
        }
    }

    /**
     * Only the first maxFace faces are applied; any further face is left out.
     */
    override fun apply(faceData: List<FaceInfo>, width: Int, screenApply: BasicEffectView.Screen) {
        // Only PHOTO_EDITING and COLLAGE count as 1; every other screen value falls to 0.
        screen = if (screenApply == BasicEffectView.Screen.PHOTO_EDITING || screenApply == BasicEffectView.Screen.COLLAGE) {
            1f
        } else {
            0f
        }
        setFloat(mScreen, screen)
        // minOf caps the loop at four faces, which keeps index + 4 within the 20 slots.
        for (i in 0 until minOf(faceData.size, maxFace)) {
            val position = i * pointPerFace
            // Points 0 and 1 of a face land in shader slots that call zoomTexture, where the
            // negative scale makes the area shrink.
            setDataToEya(3, 11, 3, 7, 3, 5, -0.3f, position, faceData[i])
            setDataToEya(3, 12, 3, 8, 3, 6, -0.3f, position + 1, faceData[i])
            // Here radius and scale get the same value, faceData.scale / (3 * width), so
            // zoomTexture1's ellipse is a circle. For example, scale 300 on width 1000 gives 0.1
            // for both.
            setDataToFace(5, 3, faceData[i].scale / (3 * width.toFloat()), position + 2, faceData[i], width, 3)
            setDataToFace(5, 4, faceData[i].scale / (3 * width.toFloat()), position + 3, faceData[i], width, 3)
            // The divisor 2 makes this region larger: with the same numbers, its radius and scale
            // are both 0.15.
            setDataToFace(9, 15, faceData[i].scale / (2 * width.toFloat()), position + 4, faceData[i], width, 2)
        }

        // Every slot past the last face drops its radius to 0 so it is skipped. scale is left as is
        // because it is ignored while radius is 0.
        if (faceData.size < maxFace) {
            // Starts just past the last filled slot; with one face this resets slots 5 to 19, and
            // with none it resets all 20.
            for (i in faceData.size * pointPerFace until center.size) {
                center[i] = PointF(0.5f, 0.5f)
                radius[i] = 0f
                setFloat(mRadius[i], radius[i])
                setPoint(mCenter[i], center[i])
            }
        }
    }

    /**
     * Centers the slot on one landmark and sizes it from faceData.scale relative to width, then
     * uploads all three values. radiusPoint and the caller's scaleDistort divisor must agree for
     * the region to stay circular.
     */
    private fun setDataToFace(x: Int, y: Int, scaleDistort: Float, index: Int, faceData: FaceInfo, width: Int, radiusPoint: Int) {
        val leftEyeLeft = faceData.getPosition(x, y)
        center[index] = PointF(leftEyeLeft[0], leftEyeLeft[1])
        radius[index] = faceData.scale / (radiusPoint.toFloat() * width)
        scale[index] = scaleDistort
        setPoint(mCenter[index], center[index])
        setFloat(mRadius[index], radius[index])
        setFloat(mScale[index], scale[index])
    }

    /**
     * The radius is half the distance between two landmarks. For example, points 0.08 apart in x
     * and 0.06 in y are 0.1 apart, which gives 0.05. The center comes from a third landmark, not
     * from the midpoint of the two.
     */
    private fun setDataToEya(xLeft: Int, yLeft: Int, xRight: Int, yRight: Int, xCenter: Int, yCenter: Int, scaleDistort: Float, index: Int, faceData: FaceInfo) {
        val leftEyeLeft = faceData.getPosition(xLeft, yLeft)
        val leftEyeRight = faceData.getPosition(xRight, yRight)
        val centerPoint = faceData.getPosition(xCenter, yCenter)
        val dx = leftEyeLeft[0] - leftEyeRight[0]
        val dy = leftEyeLeft[1] - leftEyeRight[1]
        val leftEyeDistance = Math.sqrt(((dx * dx) + (dy * dy)).toDouble()).toFloat()
        center[index] = PointF(centerPoint[0], centerPoint[1])
        radius[index] = leftEyeDistance / 2
        scale[index] = scaleDistort
        setPoint(mCenter[index], center[index])
        setFloat(mRadius[index], radius[index])
        setFloat(mScale[index], scale[index])
    }

    /**
     * Returns 0 because this filter has no adjustable strength; the amount of distortion is fixed
     * by the constants in apply.
     */
    override fun getDefaultValueFilter(): Int {
        return 0
    }

    /**
     * Returns false, matching the empty adjust methods below.
     */
    override fun canAdjust(): Boolean {
        return false
    }

    override fun isGPUImageRGBFilter(): Boolean {
        return false
    }

    override fun adjust(percentage: Int) {
        // Nothing to do
    }

    override fun adjustBlue(percentage: Int) {
        // Nothing to do
    }

    override fun adjustGreen(percentage: Int) {
        // Nothing to do
    }
}
