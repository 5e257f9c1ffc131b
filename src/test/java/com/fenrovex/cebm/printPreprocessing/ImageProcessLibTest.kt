package com.fenrovex.cebm.printPreprocessing

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Color
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import kotlin.math.abs

@RunWith(RobolectricTestRunner::class)
// The app's own Application is not in the build yet
@Config(application = Application::class)
class ImageProcessLibTest {

    /** Width, height and each component's sampling byte of a JPEG's baseline frame header. */
    private fun frame(jpeg: ByteArray): Triple<Int, Int, List<Int>> {
        var i = 2
        while (jpeg[i + 1] != 0xC0.toByte()) i += 2 + ((jpeg[i + 2].toInt() and 0xFF) shl 8 or (jpeg[i + 3].toInt() and 0xFF))
        fun u16(at: Int) = (jpeg[at].toInt() and 0xFF shl 8) or (jpeg[at + 1].toInt() and 0xFF)
        val components = jpeg[i + 9].toInt()
        return Triple(u16(i + 7), u16(i + 5), (0 until components).map { jpeg[i + 11 + 3 * it].toInt() and 0xFF })
    }

    // Robolectric's legacy bitmaps (the graphics mode that runs on every host) neither draw pixels through a Canvas
    // nor copy a bitmap cut from another, so this checks what the pipeline sizes and encodes; PV_223's dithering,
    // which copies cut quarters, is left out.
    @Test
    fun aPrintImageIsSizedTiledAndEncodedForItsPrinter() {
        val lib = ImageProcessLib()
        // A 2:3 photo, as the editors render it
        val photo = Bitmap.createBitmap(1280, 1920, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }

        // One print of the whole photo at the printout size; older printers take 4:2:0
        val single = PrintConfiguration(Product.PV_123_GEN_2, TileMode.SPLIT_PRINT_NONE, 1)
        val printout = lib.convertImage(single, photo)
        assertEquals(single.printoutSize, Size(printout.width, printout.height))
        val jpeg = lib.convertToJpegForPrint(single, printout)
        assertArrayEquals(byteArrayOf(0xFF.toByte(), 0xD8.toByte()), jpeg.copyOf(2))
        assertEquals(Triple(640, 980, listOf(0x22, 0x11, 0x11)), frame(jpeg))

        // The fourth tile of a 2x2 split print is also printout-sized
        val split = PrintConfiguration(Product.PV_123_GEN_2, TileMode.SPLIT_PRINT_FOUR, 4)
        val tile = lib.convertImage(split, photo)
        assertEquals(split.printoutSize, Size(tile.width, tile.height))

        // Printer II takes full chroma
        val printer2 = PrintConfiguration(Product.PV_223, TileMode.SPLIT_PRINT_NONE, 1)
        val full = Bitmap.createBitmap(640, 980, Bitmap.Config.ARGB_8888)
        assertEquals(listOf(0x11, 0x11, 0x11), frame(lib.convertToJpegForPrint(printer2, full)).third)
    }

    /** On Android 6–7.1 (ImageProcessingImpl23) a Printer II print goes to Yxy and back in the photo's own colours. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aPhotoComesBackFromYxyInItsColoursBeforeOreo() {
        val impl = ImageProcessingImpl23()
        val coral = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(240, 90, 80)) }
        val back = impl.yxyToRgb(impl.rgbToYxy(coral, 4, 4), 4, 4).getPixel(1, 1)
        val colour = listOf(Color.red(back), Color.green(back), Color.blue(back))
        assertTrue("back $colour", colour.zip(listOf(240, 90, 80)).all { (got, sent) -> abs(got - sent) <= 2 })
    }
}
