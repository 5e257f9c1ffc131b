/*
 * Thresholds an image to black and white on the GPU by comparing each pixel's weighted luminance
 * with a float uniform. The threshold lives in a Java field so it can be set before the GL program
 * exists. onInit looks up the uniform's location once the program is built, and onInitialized
 * pushes the stored value. After that, setThreshold writes straight to the uniform.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting.filter;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Black and white by luminance: a pixel whose luminance reaches the threshold turns white, any
 * other turns black; alpha is kept.
 */
public class GPUImageLuminanceThresholdFilter extends GPUImageFilter {
    /**
     * The three weights add up to 1, so a grey pixel's luminance equals its channel value. Grey
     * 0.6 gives step(0.5, 0.6) = 1.0 and turns white. Pure red gives 0.2125 and turns black.
     */
    public static final String LUMINANCE_THRESHOLD_FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform highp float threshold;\n" +
            "const highp vec3 W = vec3(0.2125, 0.7154, 0.0721);\n" +
            "void main()\n" +
            "{\n" +
            "    highp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    highp float luminance = dot(textureColor.rgb, W);\n" +
            "    highp float thresholdResult = step(threshold, luminance);\n" +
            "    gl_FragColor = vec4(vec3(thresholdResult), textureColor.w);\n" +
            "}";

    private int thresholdLocation;
    private float threshold;

    public GPUImageLuminanceThresholdFilter() {
        // The default of 0.5 sits halfway through the 0 to 1 range the luminance falls in.
        this(0.5f);
    }

    public GPUImageLuminanceThresholdFilter(float threshold) {
        this(LUMINANCE_THRESHOLD_FRAGMENT_SHADER, threshold);
    }

    protected GPUImageLuminanceThresholdFilter(String fragmentShader, float threshold) {
        super(NO_FILTER_VERTEX_SHADER, fragmentShader);
        this.threshold = threshold;
    }

    @Override
    public void onInit() {
        super.onInit();
        // This is only valid after super.onInit has built the program, which is why the lookup
        // comes second.
        thresholdLocation = GLES20.glGetUniformLocation(getProgram(), "threshold");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setThreshold(threshold);
    }

    public float getThreshold() {
        return threshold;
    }

    public void setThreshold(float threshold) {
        this.threshold = threshold;
        // Before init the uniform has no location yet; onInitialized applies the stored value.
        if (isInitialized()) {
            setFloat(thresholdLocation, threshold);
        }
    }
}
