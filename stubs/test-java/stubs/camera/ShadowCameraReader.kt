// Stand-in for the camera's image stream (a Robolectric shadow of ImageReader): Robolectric's camera2 shadows open the
// camera and its session but stream no frames, so a test hands the app's readers a YUV_420_888 frame with sendFrame,
// as the sensor would. Listeners run on the handler the app gave; the reader's surface is a plain one that the camera
// stand-in never draws on. Use with @Config(shadows = [ShadowCameraReader::class]) and @GraphicsMode(NATIVE).
package stubs.camera

import android.graphics.ImageFormat
import android.media.Image
import android.media.ImageReader
import android.os.Handler
import android.view.Surface
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.annotation.Resetter
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowNativeImageReader
import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.CopyOnWriteArrayList

@Implements(value = ImageReader::class, isInAndroidSdk = false)
class ShadowCameraReader : ShadowNativeImageReader() {
    @RealObject
    private lateinit var reader: ImageReader
    private var listener: ImageReader.OnImageAvailableListener? = null
    private var handler: Handler? = null
    private val frames = ConcurrentLinkedQueue<Image>()
    private val surface: Surface = Shadow.newInstanceOf(Surface::class.java)

    @Implementation
    override fun nativeInit(weakSelf: Any?, w: Int, h: Int, maxImgs: Int, consumerUsage: Long, format: Int, dataSpace: Int) {
    }

    @Implementation
    override fun nativeGetSurface(): Surface = surface

    @Implementation
    override fun getSurface(): Surface = surface

    @Implementation
    override fun nativeClose() {
        frames.clear()
        readers.remove(this)
    }

    @Implementation
    protected fun setOnImageAvailableListener(listener: ImageReader.OnImageAvailableListener?, handler: Handler?) {
        this.listener = listener
        this.handler = handler
        readers.remove(this)
        if (listener != null) readers.add(this)
    }

    @Implementation
    protected fun acquireNextImage(): Image = frames.poll() ?: throw IllegalStateException("no frame")

    private fun send(y: Int, u: Int, v: Int) {
        val l = listener ?: return
        frames.add(Frame(reader.width, reader.height, y, u, v))
        val deliver = Runnable { l.onImageAvailable(reader) }
        handler?.post(deliver) ?: deliver.run()
    }

    /** A frame of one colour (Y, U, V), its chroma planes at half width and height, no padding. */
    private class Frame(private val width: Int, private val height: Int, y: Int, u: Int, v: Int) : Image() {
        private val planes = arrayOf(plane(width, width * height, y), plane(width / 2, width * height / 4, u),
            plane(width / 2, width * height / 4, v))

        init {
            mIsImageValid = true
        }

        override fun getFormat() = ImageFormat.YUV_420_888
        override fun getWidth() = width
        override fun getHeight() = height
        override fun getTimestamp() = 0L
        override fun getTransform() = 0
        override fun getScalingMode() = 0
        override fun getPlanes(): Array<Plane> = planes
        override fun close() {
            mIsImageValid = false
        }

        private fun plane(rowStride: Int, size: Int, value: Int): Plane {
            val bytes = ByteBuffer.wrap(ByteArray(size) { value.toByte() })
            return object : Plane() {
                override fun getRowStride() = rowStride
                override fun getPixelStride() = 1
                override fun getBuffer(): ByteBuffer = bytes
            }
        }
    }

    companion object {
        private val readers = CopyOnWriteArrayList<ShadowCameraReader>()

        /** Streams one frame of the colour (Y, U, V) to every reader the app listens to. */
        fun sendFrame(y: Int, u: Int, v: Int) = readers.forEach { it.send(y, u, v) }

        @Resetter
        @JvmStatic
        fun reset() = readers.clear()
    }
}
