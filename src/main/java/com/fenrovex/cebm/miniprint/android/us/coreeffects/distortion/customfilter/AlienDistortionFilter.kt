/*
 * GPU fragment filter that pinches the image around up to four face points. apply turns each face
 * into a center and a radius and pushes them to the shader as uniforms. onInit must run first to
 * look up the uniform locations, and onInitialized sends whatever values the arrays hold at that
 * moment. The color-adjust members do nothing.
 */
package com.fenrovex.cebm.miniprint.android.us.coreeffects.distortion.customfilter

import android.graphics.PointF
import android.opengl.GLES20
import com.fenrovex.cebm.miniprint.android.us.coreeffects.distortion.IDistortionFilter
import com.fenrovex.cebm.miniprint.android.us.facedetection.FaceInfo
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.BasicEffectView
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog
import jp.co.cyberagent.android.gpuimage.GPUImageFilter

class AlienDistortionFilter : GPUImageFilter(GPUImageFilter.NO_FILTER_VERTEX_SHADER, SHADER_STRING), IDistortionFilter {
    /**
     * Per-slot values in texture coordinates. A radius of 0 marks a slot that the shader skips.
     */
    private var center = Array(4) { PointF(.5f, .5f) }
    private var radius = Array(4){ 0.0f }

    /**
     * GL uniform locations, filled by onInit from the names center1..center4 and radius1..radius4.
     */
    private var mCenter: Array<Int> = Array(4){1}
    private var mRadius: Array<Int> = Array(4){1}

    override fun getGpuImageFilter(): GPUImageFilter
        = this

    override fun onInit() {
        super.onInit()
        (0..3).forEach {
            // Shader uniforms are numbered from 1, so array slot 0 maps to center1 and radius1.
            val index = it + 1
            val centerStr = "center${index}"
            val radiusStr = "radius${index}"

            mRadius[it] = GLES20.glGetUniformLocation(program, radiusStr)
            mCenter[it] = GLES20.glGetUniformLocation(program, centerStr)
        }
    }

    override fun onInitialized() {
        super.onInitialized()
        (0..3).forEach {
            // Sends the values currently stored, which are the defaults until apply has run.
            setFloat(mRadius[it], radius[it])
            setPoint(mCenter[it], center[it])
        }
    }

    override fun getDefaultValueFilter(): Int
        = 0

    override fun apply(faceData: List<FaceInfo>, width: Int, screenApply: BasicEffectView.Screen) {
        DebugLog.e(faceData.size.toString())
        // Holds at most four faces. Faces past the four slots are left out.
        (0 until minOf(faceData.size, center.size)).forEach {
            // The first two returned values become the center of this slot.
            val data = faceData[it].getPosition(12, 1)

            center[it] = PointF(data[0], data[1])
            // The radius grows with face scale and shrinks with width. For example, scale 400 and
            // width 1000 give 400/2000 = 0.2.
            radius[it] = faceData[it].scale / (2 * width.toFloat())

            // The radius has a floor of 0.1, so scale 100 with width 1000 (0.05) becomes 0.1.
            if (radius[it] < 0.1f) {
                radius[it] = 0.1f
            }

            setPoint(mCenter[it], center[it])
            setFloat(mRadius[it], radius[it])
        }

        // Unused slots: reset each one so the shader skips it
        if (faceData.size < center.size) {
            (faceData.size until center.size).forEach {
                center[it] = PointF(.5f, .5f)
                radius[it] = 0.0f
                setFloat(mRadius[it], radius[it])
                setPoint(mCenter[it], center[it])
            }
        }
    }

    override fun adjust(percentage: Int) {}

    override fun canAdjust(): Boolean = false

    override fun adjustGreen(percentage: Int) {}

    override fun adjustBlue(percentage: Int) {}

    override fun isGPUImageRGBFilter(): Boolean = false

    companion object {

        /**
         * Each slot with a radius above 0 samples a pixel inside its circle from farther out along
         * the line from the center, by the factor (1 + 0.2*(1 - dist/rad)) squared. That factor is
         * 1.44 at the center, 1.21 halfway out and 1 at the edge, which shrinks the content there.
         * Every slot starts from the unmoved coordinate, so where circles overlap the
         * higher-numbered slot wins.
         */
        val SHADER_STRING =
                """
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

             highp vec2 textureAfter;

             void translateTexture(highp vec2 cen, highp float rad) {
                 highp float scale = -0.2;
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
                     translateTexture(center1, radius1);
                 }
                 if (radius2 > 0.0) {
                     translateTexture(center2, radius2);
                 }
                 if (radius3 > 0.0) {
                     translateTexture(center3, radius3);
                 }
                 if (radius4 > 0.0) {
                     translateTexture(center4, radius4);
                 }
                 gl_FragColor = texture2D(inputImageTexture, textureAfter);
             }
    """
    }
}
