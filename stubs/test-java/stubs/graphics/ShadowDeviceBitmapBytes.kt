// Stand-in for a device's bitmap memory order (a Robolectric shadow of Bitmap): a device keeps an ARGB_8888 bitmap's
// pixels as R, G, B, A bytes, which the app's buffer copies rely on (TurboJPEG takes them as RGBA, a GL read-back hands
// them in as RGBA); Robolectric's native graphics keep them as B, G, R, A. copyPixelsToBuffer and copyPixelsFromBuffer
// hand the bytes over in the device's order; the rest is Robolectric's. Registered for the start and every test in
// src/test/resources/robolectric.properties; tests in Robolectric's legacy graphics mode keep its legacy bitmaps.
package stubs.graphics

import android.graphics.Bitmap
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.GraphicsShadowPicker
import org.robolectric.shadows.ShadowLegacyBitmap
import org.robolectric.shadows.ShadowNativeBitmap
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.IntBuffer

@Implements(value = Bitmap::class, isInAndroidSdk = false, callNativeMethodsByDefault = true, shadowPicker = ShadowDeviceBitmapBytes.Picker::class)
class ShadowDeviceBitmapBytes : ShadowNativeBitmap() {
    class Picker : GraphicsShadowPicker<Any>(ShadowLegacyBitmap::class.java, ShadowDeviceBitmapBytes::class.java)

    @RealObject
    private lateinit var bitmap: Bitmap

    @Implementation
    protected fun copyPixelsToBuffer(dst: Buffer) {
        val start = dst.position()
        reflector(BitmapCopies::class.java, bitmap).copyPixelsToBuffer(dst)
        if (bitmap.config == Bitmap.Config.ARGB_8888 && hostKeepsBlueFirst) swapRedBlue(dst, start, dst.position())
    }

    @Implementation
    protected fun copyPixelsFromBuffer(src: Buffer) {
        if (bitmap.config != Bitmap.Config.ARGB_8888 || !hostKeepsBlueFirst) return reflector(BitmapCopies::class.java, bitmap).copyPixelsFromBuffer(src)
        val start = src.position()
        val copy = when (src) {
            is ByteBuffer -> ByteBuffer.allocate(src.remaining()).put(src.duplicate()).flip()
            is IntBuffer -> IntBuffer.allocate(src.remaining()).put(src.duplicate()).flip()
            else -> return reflector(BitmapCopies::class.java, bitmap).copyPixelsFromBuffer(src)
        }
        swapRedBlue(copy, 0, copy.limit())
        reflector(BitmapCopies::class.java, bitmap).copyPixelsFromBuffer(copy)
        src.position(start + copy.position())
    }

    /** Swaps the first and third byte of each pixel in [from, to) (positions in the buffer's own units). */
    private fun swapRedBlue(buffer: Buffer, from: Int, to: Int) {
        when (buffer) {
            is ByteBuffer -> for (i in from until to - 3 step 4) {
                val red = buffer.get(i)
                buffer.put(i, buffer.get(i + 2)).put(i + 2, red)
            }
            is IntBuffer -> {
                val (low, high) = if (ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN) 0 to 16 else 24 to 8
                for (i in from until to) {
                    val v = buffer.get(i)
                    val a = (v ushr low) and 0xFF
                    val b = (v ushr high) and 0xFF
                    buffer.put(i, v and ((0xFF shl low) or (0xFF shl high)).inv() or (b shl low) or (a shl high))
                }
            }
        }
    }

    private companion object {
        /** Whether this host's native bitmaps keep a pixel's blue byte first (a device keeps red first). */
        val hostKeepsBlueFirst: Boolean by lazy {
            val red = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).apply { setPixel(0, 0, 0xFFFF0000.toInt()) }
            val bytes = ByteBuffer.allocate(4)
            reflector(BitmapCopies::class.java, red).copyPixelsToBuffer(bytes)
            bytes.get(2) == 0xFF.toByte()
        }
    }

    @ForType(Bitmap::class)
    private interface BitmapCopies {
        @Direct
        fun copyPixelsToBuffer(dst: Buffer)

        @Direct
        fun copyPixelsFromBuffer(src: Buffer)
    }
}
