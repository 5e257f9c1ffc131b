package com.fenrovex.cebm.miniprint.android.us.common.effect;

import com.fenrovex.cebm.miniprint.android.us.scenes.editting.filter.GPUImageLuminanceThresholdFilter;

/**
 * The luminance threshold for light writing on a dark background: the result is inverted, so the
 * writing turns black and the background white, as the white-background threshold gives for dark
 * writing.
 */
public class GPUImageLuminanceThresholdCustomFilter extends GPUImageLuminanceThresholdFilter {
    public static final String LUMINANCE_THRESHOLD_INVERTED_FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform highp float threshold;\n" +
            "const highp vec3 W = vec3(0.2125, 0.7154, 0.0721);\n" +
            "void main()\n" +
            "{\n" +
            "    highp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    highp float luminance = dot(textureColor.rgb, W);\n" +
            "    highp float thresholdResult = 1.0 - step(threshold, luminance);\n" +
            "    gl_FragColor = vec4(vec3(thresholdResult), textureColor.w);\n" +
            "}";

    public GPUImageLuminanceThresholdCustomFilter() {
        this(0.5f);
    }

    public GPUImageLuminanceThresholdCustomFilter(float threshold) {
        super(LUMINANCE_THRESHOLD_INVERTED_FRAGMENT_SHADER, threshold);
    }
}
