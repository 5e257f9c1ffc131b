package com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.views

import android.graphics.Bitmap
import android.graphics.Color
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.wrappers.GPUImageFilterGroupWrapper
import jp.co.cyberagent.android.gpuimage.GPUImageFilter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class GImageViewTest {

    private val view = GImageView(RuntimeEnvironment.getApplication())
    private val image = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }

    @Test
    fun imageAndFilterGiveTheResultAndClearEmptiesIt() {
        val filter = GPUImageFilterGroupWrapper(listOf(GPUImageFilter()))

        view.setImage(image)
        view.setFilter(filter)

        assertSame(image, view.bitmap)
        assertSame(filter, view.filter)
        val copy = view.clone(1)
        assertSame(image, copy.gpuImage.bitmap)
        assertEquals(1, copy.viewId)

        view.clearImage()
        assertTrue(view.isNoImage)
        assertNull(view.bitmap)
    }

    @Test
    fun zoomStopsAtTheMinimumAndTurnsOnlyWhenAllowed() {
        view.setImage(image)
        view.setMinzoom(0.5f)
        val gImage = view.gpuImage

        gImage.zoom(4f)
        gImage.zoom(0.1f)
        assertEquals(0.5f, gImage.renderer.zoom, 0f)

        var reported = 0f
        view.setOnRotateChangedListener { reported = it }
        gImage.rotate(Math.PI / 2)
        assertEquals(90f, reported, 0.01f)
        view.isRotate(false)
        gImage.rotate(Math.PI / 2)
        assertEquals((Math.PI / 2).toFloat(), gImage.renderer.rotate, 0.0001f)
    }
}
