package com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.components.adjuster;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Wraps a filter (or filter group) whose owner sets its parameters itself, such as the
 * edge-detection and luminance-threshold filters of the custom stickers; the slider does not
 * adjust it.
 */
public class GroupAdjuster extends Adjuster<GPUImageFilter> {

    public GroupAdjuster(GPUImageFilter filter) {
        super(filter);
    }

    @Override
    public void adjust(int percentage) {
    }

    @Override
    public boolean canAdjust() {
        return false;
    }
}
