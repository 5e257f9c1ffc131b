/*
 * Builds filters from text formats through createFilterSupported. A single @adjust gives its
 * GPUImage filter and default value, and several are combined into a group in the order they are
 * written. A @blend calls the loader with its texture name and wraps the returned bitmap. A @blend
 * with a null loader, or an unknown adjustment, gives null.
 */
package com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.factories

import android.graphics.Bitmap
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.wrappers.GPUImageFilterGroupWrapper
import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter
import jp.co.cyberagent.android.gpuimage.GPUImageRGBFilter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FilterFactoryManagerTest {

    @Test
    fun formatsBuildTheirFiltersAndGroupSeveralInOrder() {
        val brightness = FilterFactoryManager.createFilterSupported("@adjust brightness 50.0", null)!!
        assertTrue(brightness.gpuImageFilter is GPUImageBrightnessFilter)
        // The 50.0 written in the format comes back as an integer default of 50.
        assertEquals(50, brightness.defaultValueFilter)

        val toned = FilterFactoryManager.createFilterSupported("@adjust hue 0 @adjust rgb 0 0 0.5", null)!!
        val group = toned.gpuImageFilter as GPUImageFilterGroupWrapper
        assertEquals(listOf(GPUImageHueFilter::class.java, GPUImageRGBFilter::class.java), group.filters.map { it.javaClass })
        // The group contains an RGB filter, yet the combined filter does not report itself as one.
        assertFalse(toned.isGPUImageRGBFilter)
    }

    @Test
    fun blendLoadsItsTextureAndUnknownOrMissingGiveNothing() {
        val texture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)
        val asked = mutableListOf<String>()
        // The loader records each name it is asked for and always returns the same bitmap.
        val lut = FilterFactoryManager.createFilterSupported("@blend lut lut.png 80") { asked += it; texture }!!

        assertEquals(listOf("lut.png"), asked)
        // assertSame shows that the lookup filter holds the loader's bitmap itself.
        assertSame(texture, (lut.gpuImageFilter as GPUImageLookupFilter).bitmap)
        assertEquals(80, lut.defaultValueFilter)
        assertTrue(lut.canAdjust())

        // The same format with no loader gives null instead of a filter.
        assertNull(FilterFactoryManager.createFilterSupported("@blend lut lut.png 80", null))
        assertNull(FilterFactoryManager.createFilterSupported("@adjust sparkle 3", null))
    }
}
