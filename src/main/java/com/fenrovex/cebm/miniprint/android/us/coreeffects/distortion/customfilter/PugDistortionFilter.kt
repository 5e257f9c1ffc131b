/*
 * Enlarges up to eight circular regions of the image on the GPU, two per face, centered on
 * positions that apply reads from each FaceInfo. apply turns face data into slot centers and
 * radii, stores them in the center and radius arrays, and pushes them to the uniform locations
 * that onInit looks up. onInitialized re-sends the stored values once the program is ready. The
 * fragment shader skips slots with a zero radius, so unused slots leave the image unchanged.
 */
package com.fenrovex.cebm.miniprint.android.us.coreeffects.distortion.customfilter

import android.graphics.PointF
import android.opengl.GLES20

import com.fenrovex.cebm.miniprint.android.us.coreeffects.distortion.IDistortionFilter
import com.fenrovex.cebm.miniprint.android.us.facedetection.FaceInfo
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.BasicEffectView
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog

import jp.co.cyberagent.android.gpuimage.GPUImageFilter

class PugDistortionFilter : GPUImageFilter(NO_FILTER_VERTEX_SHADER, SHADER_STRING),
    IDistortionFilter {

    companion object {
        /**
         * Inside a slot's circle, the sample point is pulled toward the center by the factor (1 -
         * (1 - dist/rad) * 0.4) squared, which magnifies that area. The factor is 0.36 at the
         * center, 0.64 at half the radius and 1 at the edge, so the bulge blends into the rest of
         * the image. Each enabled slot recomputes textureAfter from the original coordinate, so
         * where circles overlap, the last containing slot in order 1 to 8 decides the sample.
         */
        val SHADER_STRING = """
             varying highp vec2 textureCoordinate;
             uniform sampler2D inputImageTexture;
             uniform highp float aspectRatio;
             uniform highp vec2 center1;
             uniform highp float radius1;
             uniform highp vec2 center2;
             uniform highp float radius2;
             uniform highp vec2 center3;
             uniform highp float radius3;
             uniform highp vec2 center4;
             uniform highp float radius4;
             uniform highp vec2 center5;
             uniform highp float radius5;
             uniform highp vec2 center6;
             uniform highp float radius6;
             uniform highp vec2 center7;
             uniform highp float radius7;
             uniform highp vec2 center8;
             uniform highp float radius8;

             highp vec2 textureAfter;

             void translateTexture(highp vec2 cen, highp float rad,highp float scale) {
                 highp vec2 textureCoordinateToUse = vec2(textureCoordinate.x, textureCoordinate.y);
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

             void main() {
                 textureAfter = textureCoordinate;
                 if (radius1 > 0.0) {
                     translateTexture(center1, radius1,0.4);
                 }
                 if (radius2 > 0.0) {
                     translateTexture(center2, radius2,0.4);
                 }
                 if (radius3 > 0.0) {
                     translateTexture(center3, radius3,0.4);
                 }
                 if (radius4 > 0.0) {
                     translateTexture(center4, radius4,0.4);
                 }
                 if (radius5 > 0.0) {
                     translateTexture(center5, radius5,0.4);
                 }
                 if (radius6 > 0.0) {
                     translateTexture(center6, radius6,0.4);
                 }
                 if (radius7 > 0.0) {
                     translateTexture(center7, radius7,0.4);
                 }
                 if (radius8 > 0.0) {
                     translateTexture(center8, radius8,0.4);
                 }
                 gl_FragColor = texture2D(inputImageTexture, textureAfter);
             }
    """
    }

    /**
     * Per-slot values are kept on the CPU so onInitialized can send them again. Indices 2k and
     * 2k+1 belong to face k, and the default radius of 0 keeps a slot disabled.
     */
    private var center = Array(8) { PointF(0.5f, 0.5f) }
    private var radius = Array(8) { 0f }
    /**
     * Uniform locations are filled by onInit, where slot i maps to the shader names center{i+1}
     * and radius{i+1}.
     */
    private var mCenter = Array(8) { 1 }
    private var mRadius = Array(8) { 1 }
    private val pointPerFace = 2

    override fun getDefaultValueFilter(): Int {
        return 0
    }

    /**
     * There is no strength control: this reports false, and the adjust methods below ignore their
     * argument.
     */
    override fun canAdjust(): Boolean {
        return false
    }

    override fun adjust(percentage: Int) {
    }

    override fun adjustBlue(percentage: Int) {
    }

    override fun adjustGreen(percentage: Int) {
    }

    override fun getGpuImageFilter(): GPUImageFilter {
        return this
    }

    override fun isGPUImageRGBFilter(): Boolean {
        return false
    }

    override fun onInit() {
        super.onInit()
        for (i in (center.indices)) {
            val radiusName = "radius${i + 1}"
            val centerName = "center${i + 1}"
            mRadius[i] = GLES20.glGetUniformLocation(program, radiusName)
            mCenter[i] = GLES20.glGetUniformLocation(program, centerName)
        }
    }

    /**
     * Uploads the values already held in the arrays after initialization, so values stored earlier
     * still reach the shader.
     */
    override fun onInitialized() {
        super.onInitialized()
        for (i in (center.indices)) {
            setFloat(mRadius[i], radius[i])
            setPoint(mCenter[i], center[i])
        }
    }

    override fun apply(faceData: List<FaceInfo>, width: Int, screenApply: BasicEffectView.Screen) {
        // Eight slots of two points each allow at most four faces, and faces beyond the fourth are
        // ignored.
        for (i in 0 until minOf(faceData.size, center.size / pointPerFace)) {
            var internalId = i * pointPerFace
            val leftEyePosition = faceData[i].getPosition(3, 5)
            center[internalId] = PointF(leftEyePosition[0], leftEyePosition[1])
            // The radius is the face scale divided by 12 times the width, and the shader compares
            // it with distances in texture coordinates. For example, a scale of 600 and a width of
            // 1000 give 0.05.
            radius[internalId] = faceData[i].scale / (12f * width)
            DebugLog.e(radius[internalId].toString())
            setPoint(mCenter[internalId], center[internalId])
            setFloat(mRadius[internalId], radius[internalId])
            val rightEyePosition = faceData[i].getPosition(3, 6)
            internalId++
            center[internalId] = PointF(rightEyePosition[0], rightEyePosition[1])
            radius[internalId] = faceData[i].scale / (12f * width)
            DebugLog.e(radius[internalId].toString())
            setPoint(mCenter[internalId], center[internalId])
            setFloat(mRadius[internalId], radius[internalId])
        }
        // Slots not used by the current faces are reset. A radius of 0 disables each slot in the
        // shader.
        if (faceData.size * pointPerFace < center.size) {
            // Resetting starts right after the last slot written above, so with one face, slots 2
            // to 7 get radius 0.
            for (j in (faceData.size * pointPerFace) until center.size) {
                center[j] = PointF(0.5f, 0.5f)
                radius[j] = 0f
                setFloat(mRadius[j], radius[j])
                setPoint(mCenter[j], center[j])
            }
        }
    }
}
