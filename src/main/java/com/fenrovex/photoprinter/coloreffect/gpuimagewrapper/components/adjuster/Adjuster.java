package com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.components.adjuster;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Sets a filter's level from a slider percentage (0 to 100).
 */
public abstract class Adjuster<T extends GPUImageFilter> {
    private final T mFilter;

    public Adjuster(T filter) {
        mFilter = filter;
    }

    public T getFilter() {
        return mFilter;
    }

    public abstract void adjust(int percentage);

    public void adjustGreen(int percentage) {
    }

    public void adjustBlue(int percentage) {
    }

    public boolean canAdjust() {
        return true;
    }

    /**
     * The value at percentage on the line from start (0 %) to end (100 %).
     */
    protected float range(int percentage, float start, float end) {
        return start + (end - start) * percentage / 100f;
    }
}
