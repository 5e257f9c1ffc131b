/*
 * Passes each ColorFilterSupporter call on to one Adjuster, so the filter, its levels and whether
 * it can be adjusted all come from the adjuster. The wrapper itself holds only that adjuster and a
 * fixed starting slider value, both set at construction, and adds one check of whether the filter
 * is an RGB filter.
 */
package com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.wrappers;

import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.components.adjuster.Adjuster;
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.factories.DefaultFilterFactory;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRGBFilter;

/**
 * One filter and its adjuster, as a ColorFilterSupporter.
 */
public class FilterWrapper implements ColorFilterSupporter {
    private final Adjuster<? extends GPUImageFilter> mAdjuster;
    private final int mDefaultValue;

    public FilterWrapper(Adjuster<? extends GPUImageFilter> adjuster) {
        // Without an explicit start value, the factory's shared default is used.
        this(adjuster, DefaultFilterFactory.FILTER_DEFAULT_VALUE);
    }

    public FilterWrapper(Adjuster<? extends GPUImageFilter> adjuster, int defaultValue) {
        mAdjuster = adjuster;
        mDefaultValue = defaultValue;
    }

    @Override
    public GPUImageFilter getGpuImageFilter() {
        return mAdjuster.getFilter();
    }

    @Override
    public void adjust(int percentage) {
        mAdjuster.adjust(percentage);
    }

    @Override
    public void adjustGreen(int percentage) {
        mAdjuster.adjustGreen(percentage);
    }

    @Override
    public void adjustBlue(int percentage) {
        mAdjuster.adjustBlue(percentage);
    }

    @Override
    public boolean canAdjust() {
        return mAdjuster.canAdjust();
    }

    @Override
    public boolean isGPUImageRGBFilter() {
        // Tested on each call against what getFilter returns, with no result kept, so it follows
        // the adjuster's current filter.
        return mAdjuster.getFilter() instanceof GPUImageRGBFilter;
    }

    @Override
    public int getDefaultValueFilter() {
        return mDefaultValue;
    }
}
