/*
 * Builds a five-stage GPUImage filter group in which each stage renders into the next: grayscale,
 * Gaussian blur, directional Sobel, a thresholded non-maximum suppression stage defined here, then
 * weak-pixel inclusion. The only value that can be tuned is the threshold. This class holds it and
 * passes it to the suppression stage as an upper and a lower bound. That stage keeps both bounds
 * in fields and copies them into its shader uniforms once its GL program exists, so the threshold
 * can be set before or after the group is initialised.
 */
package com.fenrovex.cebm.miniprint.android.us.common.effect;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.GPUImage3x3TextureSamplingFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDirectionalSobelEdgeDetectionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageWeakPixelInclusionFilter;

/**
 * Canny edges: grayscale, Gaussian blur, directional Sobel gradient, non-maximum suppression along
 * the gradient between a lower and an upper threshold, then weak pixels joined to strong ones.
 * Edges come out white on black. The threshold is the upper one; the lower one is half of it.
 */
public class GPUImageCannyEdgeDetectionFilter extends GPUImageFilterGroup {
    /**
     * Kept so setThreshold can reach this stage; no other stage is referenced after it is added.
     */
    private final ThresholdedNonMaximumSuppressionFilter suppressionFilter;
    private float threshold = 0.25f;

    public GPUImageCannyEdgeDetectionFilter() {
        super();
        suppressionFilter = new ThresholdedNonMaximumSuppressionFilter();
        // The addFilter order is the render order. The suppression shader reads the gradient
        // magnitude from red and the direction from green and blue, so it has to follow the
        // directional Sobel stage.
        addFilter(new GPUImageGrayscaleFilter());
        addFilter(new GPUImageGaussianBlurFilter());
        addFilter(new GPUImageDirectionalSobelEdgeDetectionFilter());
        addFilter(suppressionFilter);
        addFilter(new GPUImageWeakPixelInclusionFilter());
        // Passes the default 0.25 down as bounds 0.125 and 0.25. The suppression filter is not
        // initialised yet, so the values are only stored in its fields.
        setThreshold(threshold);
    }

    public float getThreshold() {
        return threshold;
    }

    public void setThreshold(float threshold) {
        this.threshold = threshold;
        // Example: setThreshold(0.4f) gives lower 0.2 and upper 0.4. A local maximum below 0.2
        // turns black, one above 0.4 turns full white, and one between them becomes a partial
        // grey.
        suppressionFilter.setThresholds(threshold / 2f, threshold);
    }

    /**
     * Each pixel compares its magnitude with the two neighbours one texel along the gradient
     * direction, decoded from 0..1 to -1..1. The two step calls give 1 only when the centre is at
     * least as large as both neighbours. smoothstep then scales that from 0 at lowerThreshold to 1
     * at upperThreshold, so a magnitude of 0.1875 between bounds 0.125 and 0.25 gives 0.5.
     */
    private static class ThresholdedNonMaximumSuppressionFilter extends GPUImage3x3TextureSamplingFilter {
        private static final String FRAGMENT_SHADER = "" +
                "precision mediump float;\n" +
                "varying highp vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform highp float texelWidth;\n" +
                "uniform highp float texelHeight;\n" +
                "uniform mediump float upperThreshold;\n" +
                "uniform mediump float lowerThreshold;\n" +
                "void main()\n" +
                "{\n" +
                "    vec3 currentGradientAndDirection = texture2D(inputImageTexture, textureCoordinate).rgb;\n" +
                "    vec2 gradientDirection = ((currentGradientAndDirection.gb * 2.0) - 1.0) * vec2(texelWidth, texelHeight);\n" +
                "    float firstSampledGradientMagnitude = texture2D(inputImageTexture, textureCoordinate + gradientDirection).r;\n" +
                "    float secondSampledGradientMagnitude = texture2D(inputImageTexture, textureCoordinate - gradientDirection).r;\n" +
                "    float multiplier = step(firstSampledGradientMagnitude, currentGradientAndDirection.r);\n" +
                "    multiplier = multiplier * step(secondSampledGradientMagnitude, currentGradientAndDirection.r);\n" +
                "    float thresholdCompliance = smoothstep(lowerThreshold, upperThreshold, currentGradientAndDirection.r);\n" +
                "    multiplier = multiplier * thresholdCompliance;\n" +
                "    gl_FragColor = vec4(multiplier, multiplier, multiplier, 1.0);\n" +
                "}";

        private int upperThresholdLocation;
        private int lowerThresholdLocation;
        private float upperThreshold;
        private float lowerThreshold;

        ThresholdedNonMaximumSuppressionFilter() {
            super(FRAGMENT_SHADER);
        }

        @Override
        public void onInit() {
            super.onInit();
            // Uniform locations can be looked up only after super.onInit has built the program.
            upperThresholdLocation = GLES20.glGetUniformLocation(getProgram(), "upperThreshold");
            lowerThresholdLocation = GLES20.glGetUniformLocation(getProgram(), "lowerThreshold");
        }

        @Override
        public void onInitialized() {
            super.onInitialized();
            // Re-sends the stored bounds, which covers any values set while isInitialized was
            // still false.
            setThresholds(lowerThreshold, upperThreshold);
        }

        void setThresholds(float lower, float upper) {
            lowerThreshold = lower;
            upperThreshold = upper;
            // Before init the uniforms have no locations yet; onInitialized applies the values.
            if (isInitialized()) {
                setFloat(lowerThresholdLocation, lower);
                setFloat(upperThresholdLocation, upper);
            }
        }
    }
}
