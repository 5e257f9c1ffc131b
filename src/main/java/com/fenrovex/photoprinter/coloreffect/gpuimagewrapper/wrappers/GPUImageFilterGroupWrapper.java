/*
 * Adds a recursive bitmap release to the library's filter group, walking nested wrappers and
 * letting each two-input filter free its bitmap.
 */
package com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.wrappers;

import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;

/**
 * A filter group that can free the second-input bitmaps its filters hold.
 */
public class GPUImageFilterGroupWrapper extends GPUImageFilterGroup {

    public GPUImageFilterGroupWrapper(List<GPUImageFilter> filters) {
        super(filters);
    }

    public void recycleBitmap() {
        for (GPUImageFilter filter : getFilters()) {
            // Nested wrappers are handled by recursion; a nested plain group is neither type, so
            // its filters are skipped.
            if (filter instanceof GPUImageFilterGroupWrapper) {
                ((GPUImageFilterGroupWrapper) filter).recycleBitmap();
            } else if (filter instanceof GPUImageTwoInputFilter) {
                ((GPUImageTwoInputFilter) filter).recycleBitmap();
            }
        }
    }
}
