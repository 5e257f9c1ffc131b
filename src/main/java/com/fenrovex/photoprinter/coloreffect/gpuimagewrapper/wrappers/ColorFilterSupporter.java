package com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.wrappers;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * A GPU filter with a level the editing sliders set, as a percentage from 0 to 100.
 */
public interface ColorFilterSupporter {
    GPUImageFilter getGpuImageFilter();

    void adjust(int percentage);

    /**
     * Green and blue levels of an RGB filter; adjust sets its red level.
     */
    void adjustGreen(int percentage);

    void adjustBlue(int percentage);

    boolean canAdjust();

    boolean isGPUImageRGBFilter();

    /**
     * The slider position the filter starts at.
     */
    int getDefaultValueFilter();
}
