/*
 * Maps an adjustment name to a fresh GPUImage filter inside an Adjuster whose adjust turns a
 * percentage into the filter's parameter along a fixed line, then applies the given levels before
 * returning it. FilterFactoryManager passes the name and levels read from an "@adjust" effect.
 * Only the rgb adjuster uses three levels; the others inherit empty adjustGreen and adjustBlue, so
 * extra levels change nothing for them.
 */
package com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.factories;

import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.components.adjuster.Adjuster;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;

/**
 * The adjustment filters an "@adjust" effect names. A level is a slider percentage: 0 and 100 are
 * the ends of the filter's range and FILTER_DEFAULT_VALUE (50) leaves the image as it is.
 */
public class DefaultFilterFactory {
    public static final int FILTER_DEFAULT_VALUE = 50;

    /**
     * The adjuster for the named adjustment, set to its levels; null for a name it does not know.
     */
    public static Adjuster<? extends GPUImageFilter> createAdjuster(String type, float[] levels) {
        Adjuster<? extends GPUImageFilter> adjuster;
        // An unknown name returns null at the default branch before any level is applied, so the
        // caller drops the effect.
        switch (type) {
            case "brightness":
                adjuster = new Adjuster<GPUImageBrightnessFilter>(new GPUImageBrightnessFilter()) {
                    @Override
                    public void adjust(int percentage) {
                        // Brightness runs from -0.5 to 0.5; a level of 75 gives -0.5 + 1.0 * 0.75
                        // = 0.25.
                        getFilter().setBrightness(range(percentage, -0.5f, 0.5f));
                    }
                };
                break;
            case "contrast":
                adjuster = new Adjuster<GPUImageContrastFilter>(new GPUImageContrastFilter()) {
                    @Override
                    public void adjust(int percentage) {
                        // Contrast runs from 0.5 to 1.5, so 50 gives 1.0 and 20 gives 0.7.
                        getFilter().setContrast(range(percentage, 0.5f, 1.5f));
                    }
                };
                break;
            case "saturation":
                adjuster = new Adjuster<GPUImageSaturationFilter>(new GPUImageSaturationFilter()) {
                    @Override
                    public void adjust(int percentage) {
                        getFilter().setSaturation(range(percentage, 0f, 2f));
                    }
                };
                break;
            case "gamma":
                adjuster = new Adjuster<GPUImageGammaFilter>(new GPUImageGammaFilter()) {
                    @Override
                    public void adjust(int percentage) {
                        getFilter().setGamma(range(percentage, 0f, 2f));
                    }
                };
                break;
            case "exposure":
                adjuster = new Adjuster<GPUImageExposureFilter>(new GPUImageExposureFilter()) {
                    @Override
                    public void adjust(int percentage) {
                        // Exposure runs from -2 to 2: 25 gives -2 + 4 * 0.25 = -1.
                        getFilter().setExposure(range(percentage, -2f, 2f));
                    }
                };
                break;
            case "hue":
                adjuster = new Adjuster<GPUImageHueFilter>(new GPUImageHueFilter()) {
                    @Override
                    public void adjust(int percentage) {
                        // Hue spans -180 to 180: 0 gives -180, 50 gives 0 and 100 gives 180.
                        getFilter().setHue(range(percentage, -180f, 180f));
                    }
                };
                break;
            case "rgb":
                // Red, green and blue each scale from 0 to 2 with their own level, and 50 gives 1
                // on a channel.
                adjuster = new Adjuster<GPUImageRGBFilter>(new GPUImageRGBFilter()) {
                    @Override
                    public void adjust(int percentage) {
                        getFilter().setRed(range(percentage, 0f, 2f));
                    }

                    @Override
                    public void adjustGreen(int percentage) {
                        getFilter().setGreen(range(percentage, 0f, 2f));
                    }

                    @Override
                    public void adjustBlue(int percentage) {
                        getFilter().setBlue(range(percentage, 0f, 2f));
                    }
                };
                break;
            default:
                return null;
        }
        // Levels are truncated to int, so 62.9 becomes 62, and no level means 50. Nothing clamps
        // them to 0..100, so range extrapolates: brightness at 150 gives 1.0.
        int first = levels.length > 0 ? (int) levels[0] : FILTER_DEFAULT_VALUE;
        adjuster.adjust(first);
        // Missing green and blue levels follow the first one: levels {80} give the rgb adjuster
        // 1.6 on all three channels, while {80, 40} give red 1.6, green 0.8 and blue 1.6.
        adjuster.adjustGreen(levels.length > 1 ? (int) levels[1] : first);
        adjuster.adjustBlue(levels.length > 2 ? (int) levels[2] : first);
        return adjuster;
    }
}
