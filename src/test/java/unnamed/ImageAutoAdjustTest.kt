/*
 * Runs ImageAutoAdjust.processImage on one-row grey bitmaps and compares the red level of each
 * pixel. It checks the adjusted levels and that the source bitmap keeps its own levels.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.Color
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ImageAutoAdjustTest {

    private fun grayRow(vararg levels: Int): Bitmap =
        Bitmap.createBitmap(levels.size, 1, Bitmap.Config.ARGB_8888).apply {
            levels.forEachIndexed { x, level -> setPixel(x, 0, Color.rgb(level, level, level)) }
        }

    private fun levels(bitmap: Bitmap) = (0 until bitmap.width).map { Color.red(bitmap.getPixel(it, 0)) }

    @Test
    fun darkImageIsStretchedAndBrightenedAndTheSourceKept() {
        val source = grayRow(40, 60, 80, 100)

        val result = runBlocking { ImageAutoAdjust.processImage(source) }!!

        // 40..100 is spread over 0..255. A plain stretch would give 85 and 170 for 60 and 80, but
        // the result has 102 and 204, so the image is also brightened.
        assertEquals(listOf(0, 102, 204, 255), levels(result))
        assertEquals(listOf(40, 60, 80, 100), levels(source))
    }

    @Test
    fun brightImageIsDimmedButWhiteStaysWhite() {
        val result = runBlocking { ImageAutoAdjust.processImage(grayRow(200, 250, 255)) }!!

        // 200..255 becomes 0..255, and 250 gives 219 where a plain stretch gives 232, so mid
        // levels are dimmed while 255 stays 255.
        assertEquals(listOf(0, 219, 255), levels(result))
    }
}
