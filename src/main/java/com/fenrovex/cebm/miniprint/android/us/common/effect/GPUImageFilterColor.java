/*
 * Fills every pixel whose input alpha is nonzero with one solid RGB color and discards fully
 * transparent pixels, so the output is a flat-color silhouette of the input image. The constructor
 * stores the three channel values. After the parent links the program, onInit looks up the three
 * uniform locations. onInitialized then pushes the stored values through setRGBColor, so calls
 * made before onInit would pass location fields that are still unset.
 */
package com.fenrovex.cebm.miniprint.android.us.common.effect;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class GPUImageFilterColor extends GPUImageFilter {
    /**
     * The output alpha is fixed at 1.0, so partly transparent input pixels come out fully opaque.
     * Only pixels with alpha exactly 0 are discarded.
     */
    public static final String NO_FILTER_FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            " \n" +
            "uniform sampler2D inputImageTexture;\n" +
            " uniform float rintensity;\n" +
            "\n" +
            " uniform float gintensity;\n" +
            "\n" +
            " uniform float bintensity;\n" +
            "\n" +
            " \n" +
            "void main()\n" +
            "{\n" +
            " if(texture2D(inputImageTexture, textureCoordinate).a != 0.0f){\n" +
            "     gl_FragColor = vec4(rintensity, gintensity, bintensity, 1.0);\n" +
            " } else {\n" +
            "     discard;\n" +
            " }\n" +
            "}";

    /**
     * These values are held until the GL program exists, and onInitialized uploads them once it
     * does.
     */
    private float rIntensity;
    private float gIntensity;
    private float bIntensity;

    private int rIntensityLocation;
    private int gIntensityLocation;
    private int bIntensityLocation;

    public GPUImageFilterColor(float r, float g, float b) {
        super("attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                " \n" +
                "varying vec2 textureCoordinate;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = position;\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "}", NO_FILTER_FRAGMENT_SHADER);
        rIntensity = r;
        gIntensity = g;
        bIntensity = b;
    }

    @Override
    public void onInit() {
        super.onInit();
        rIntensityLocation = GLES20.glGetUniformLocation(getProgram(), "rintensity");
        gIntensityLocation = GLES20.glGetUniformLocation(getProgram(), "gintensity");
        bIntensityLocation = GLES20.glGetUniformLocation(getProgram(), "bintensity");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setRGBColor(rIntensity, gIntensity, bIntensity);
    }

    /**
     * Each channel goes to its own uniform through GPUImageFilter's setFloat, using the locations
     * resolved in onInit.
     */
    public void setRGBColor(float r, float g, float b) {
        setFloat(rIntensityLocation, r);
        setFloat(gIntensityLocation, g);
        setFloat(bIntensityLocation, b);
    }
}
