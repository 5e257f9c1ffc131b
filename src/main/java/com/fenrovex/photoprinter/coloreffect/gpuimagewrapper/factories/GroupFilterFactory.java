package com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.factories;

import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.wrappers.ColorFilterSupporter;
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.wrappers.GPUImageFilterGroupWrapper;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Chains the filters of several supporters, in list order, into one filter group; null entries are
 * left out.
 */
public class GroupFilterFactory {
    private final List<ColorFilterSupporter> mSupporters = new ArrayList<>();

    public GroupFilterFactory(List<? extends ColorFilterSupporter> supporters) {
        this(supporters, false);
    }

    /**
     * @param isCamera whether the chain filters the camera preview; the chain is built the same
     *                 way for the preview and for a photo.
     */
    public GroupFilterFactory(List<? extends ColorFilterSupporter> supporters, boolean isCamera) {
        for (ColorFilterSupporter supporter : supporters) {
            if (supporter != null) {
                mSupporters.add(supporter);
            }
        }
    }

    /**
     * A supporter for the whole chain: its filter is the group, and a level set on it is set on
     * every filter of the chain.
     */
    public ColorFilterSupporter createFilterSupporter(Object params) {
        return new GroupFilterSupporter(new ArrayList<>(mSupporters));
    }

    private static class GroupFilterSupporter implements ColorFilterSupporter {
        private final List<ColorFilterSupporter> mSupporters;
        private final GPUImageFilterGroupWrapper mGroup;

        GroupFilterSupporter(List<ColorFilterSupporter> supporters) {
            mSupporters = supporters;
            List<GPUImageFilter> filters = new ArrayList<>();
            for (ColorFilterSupporter supporter : supporters) {
                filters.add(supporter.getGpuImageFilter());
            }
            if (filters.isEmpty()) {
                // An empty group draws nothing; a plain filter passes the image through.
                filters.add(new GPUImageFilter());
            }
            mGroup = new GPUImageFilterGroupWrapper(filters);
        }

        @Override
        public GPUImageFilter getGpuImageFilter() {
            return mGroup;
        }

        @Override
        public void adjust(int percentage) {
            for (ColorFilterSupporter supporter : mSupporters) {
                supporter.adjust(percentage);
            }
        }

        @Override
        public void adjustGreen(int percentage) {
            for (ColorFilterSupporter supporter : mSupporters) {
                supporter.adjustGreen(percentage);
            }
        }

        @Override
        public void adjustBlue(int percentage) {
            for (ColorFilterSupporter supporter : mSupporters) {
                supporter.adjustBlue(percentage);
            }
        }

        @Override
        public boolean canAdjust() {
            for (ColorFilterSupporter supporter : mSupporters) {
                if (supporter.canAdjust()) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean isGPUImageRGBFilter() {
            return false;
        }

        @Override
        public int getDefaultValueFilter() {
            return mSupporters.isEmpty() ? DefaultFilterFactory.FILTER_DEFAULT_VALUE
                    : mSupporters.get(0).getDefaultValueFilter();
        }
    }
}
