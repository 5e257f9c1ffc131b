// Stand-in for reading back a GL surface (a Robolectric shadow of GLES20): OpenGL ES draws nothing under Robolectric,
// so glReadPixels answers with the surface that the GPU-image renderer stand-in draws (GImageRenderer.getSurfaceBitmap)
// when that renderer's GL work is running on the calling thread, as a device reads the surface whose context is current
// there: RGBA bytes, rows from the bottom up. Without such a renderer it reads nothing, as before. The other GLES20
// calls keep Robolectric's answers. Registered for the start and every test in src/test/resources/robolectric.properties.
package stubs.gl

import android.graphics.Color
import android.opengl.GLES20
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.views.GImageRenderer
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowGLES20
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.IntBuffer

@Implements(GLES20::class)
class ShadowSurfaceReadBack : ShadowGLES20() {
    companion object {
        @JvmStatic
        @Implementation
        fun glReadPixels(x: Int, y: Int, width: Int, height: Int, format: Int, type: Int, pixels: Buffer) {
            if (format != GLES20.GL_RGBA || type != GLES20.GL_UNSIGNED_BYTE) return
            val surface = GImageRenderer.current()?.getSurfaceBitmap(x + width, y + height) ?: return
            val row = IntArray(width)
            for (i in 0 until height) {
                // GL counts rows from the surface's bottom
                surface.getPixels(row, 0, width, x, height - 1 - i, width, 1)
                row.forEachIndexed { j, c ->
                    val rgba = byteArrayOf(Color.red(c).toByte(), Color.green(c).toByte(), Color.blue(c).toByte(), Color.alpha(c).toByte())
                    when (pixels) {
                        is ByteBuffer -> pixels.put(pixels.position() + (i * width + j) * 4, rgba)
                        is IntBuffer -> pixels.put(pixels.position() + i * width + j, ByteBuffer.wrap(rgba).order(ByteOrder.nativeOrder()).int)
                    }
                }
            }
        }
    }
}
