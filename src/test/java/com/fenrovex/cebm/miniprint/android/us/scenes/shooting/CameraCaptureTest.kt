/*
 * Exercises the camera screen that Home's Snap tile starts. openCameraFromHome grants permissions,
 * registers one back camera with a 640x480 YUV output and a sensor orientation of 90, then follows
 * the intent Home starts to a CameraActivity. ShadowCameraReader.sendFrame feeds frames to it. The
 * tests check the shot handed to PhotoPrinterEditing, the 3-second countdown, and the face box
 * drawn by FaceDetectView. yellowBox reads the box back from pixels, and focusArea reads the
 * autofocus region from Camera2View's capture builder through reflection.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.shooting

import android.Manifest
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.graphics.Rect
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.hardware.camera2.CaptureRequest
import android.util.Size
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.fenrovex.cebm.miniprint.android.us.CameraActivity
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterActivity
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.facedetection.FaceDetectView
import com.fenrovex.cebm.miniprint.android.us.localization.EULAManager
import com.fenrovex.cebm.miniprint.android.us.printer.runUntil
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.PhotoEditingView
import com.fenrovex.cebm.miniprint.android.us.scenes.shooting.view.Camera2View
import com.fenrovex.cebm.miniprint.android.us.start.startCloud
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.views.GImageView
import com.google.mlkit.vision.face.Face
import com.google.mlkit.vision.face.FaceDetection
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.StreamConfigurationMapBuilder
import kotlin.math.abs
import stubs.camera.ShadowCameraReader

/** The Snap tile opens the phone camera; the shot of what the camera streams is handed to the editor. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [ShadowCameraReader::class])
class CameraCaptureTest {
    private val cloud = startCloud()

    @After
    fun stop() = cloud.stop()

    @Test
    fun snapTileOpensTheCameraAndTheShotGoesToTheEditor() {
        // Every test reaches the camera through Home, as a user would, instead of starting
        // CameraActivity directly.
        val camera = openCameraFromHome()
        // the back camera streams a green frame (Y, U, V)
        ShadowCameraReader.sendFrame(145, 54, 34)
        // Gives the screen time to take in the frame before the capture button is pressed.
        runUntil(5) { false }
        camera.findViewById<View>(R.id.btnCapture).performClick()
        // the editor opens and shows the shot (then drops its temporary file)
        var shot: Bitmap? = null
        // The bitmap is kept as soon as the editor shows it, before the editor drops its temporary
        // file.
        runUntil { editorOf(camera)?.view?.findViewById<GImageView>(R.id.ivPhotoEditing)?.bitmap?.also { shot = it } != null }

        val centre = shot!!.getPixel(shot!!.width / 2, shot!!.height / 2)
        // A loose check for a mostly green centre pixel. The failure message gives the pixel in
        // hex.
        assertTrue(Integer.toHexString(centre), Color.green(centre) > 200 && Color.red(centre) < 60 && Color.blue(centre) < 60)
    }

    /** With the 3 s timer the screen counts 3, 2, 1 before the shot, and the editor opens no sooner. */
    @Test
    fun timerCountsDownBeforeTheShot() {
        val camera = openCameraFromHome()
        ShadowCameraReader.sendFrame(145, 54, 34)
        // Opens the timer options. 3 s is then chosen from them.
        camera.findViewById<View>(R.id.btnTimer).performClick()
        runUntil(5) { false }
        camera.findViewById<View>(R.id.timer3s).performClick()
        runUntil(5) { false }

        val label = camera.findViewById<TextView>(R.id.textCountDown)
        val shown = mutableListOf<String>()
        val start = System.currentTimeMillis()
        camera.findViewById<View>(R.id.btnCapture).performClick()
        // Records the label each time it changes, until the editor opens.
        runUntil(150) {
            label.text.toString().let { if (shown.lastOrNull() != it) shown.add(it) }
            editorOf(camera) != null
        }
        assertNotNull(editorOf(camera))
        // Only single-character labels count, which drops the empty or other text seen before or
        // after the countdown.
        assertEquals(listOf("3", "2", "1"), shown.filter { it.length == 1 })
        // Three seconds of countdown, with 100 ms of slack.
        assertTrue(System.currentTimeMillis() - start >= 2900)
    }

    /**
     * The face the detector reports in the camera's face frame (upright, 480x640) is boxed where the preview, filling
     * the camera container, shows it; of two faces the widest is boxed, and with none the box goes.
     */
    @Test
    fun detectedFaceIsBoxedOnThePreview() {
        val camera = openCameraFromHome()
        val container = camera.findViewById<View>(R.id.cameraContainer)
        val focus = camera.findViewById<FaceDetectView>(R.id.focusFaceDetect)
        // The preview fills the container while keeping the 480x640 face frame's shape, so the
        // larger ratio wins and the other axis overflows. For a 1080x1920 container the scale is
        // 3.0, and a face centred at (100, 140) appears at ((100-240)*3+540, (140-320)*3+960) =
        // (120, 420).
        val scale = maxOf(container.width / 480f, container.height / 640f)
        // Hands the detector the given faces and works out where the expected face shows on
        // screen. It then sends frames until the drawn box's centre is within 2 px of that point,
        // or no box is drawn when face is null.
        fun boxes(face: Rect?, vararg faces: Rect) {
            FaceDetection.setFaces(faces.map { Face(it) })
            val want = face?.let { PointF((it.exactCenterX() - 240) * scale + container.width / 2f,
                (it.exactCenterY() - 320) * scale + container.height / 2f) }
            var drawn: PointF? = null
            fun there() = if (want == null) drawn == null else drawn?.let { PointF.length(it.x - want.x, it.y - want.y) < 2 } == true
            runUntil(40) {
                // A frame on every pass, so the detector runs on new input after the faces change.
                ShadowCameraReader.sendFrame(145, 54, 34)
                drawn = yellowBox(focus)?.let { PointF(it.exactCenterX(), it.exactCenterY()) }
                there()
            }
            assertTrue("box centred at $drawn, face shown at $want", there())
        }

        val small = Rect(60, 100, 140, 180)
        // This face is 200 px wide against 80 for the small one, so it is the one expected in the
        // box.
        val wide = Rect(200, 300, 400, 500)
        boxes(small, small)
        boxes(wide, small, wide)
        // focus went to the widest face where the preview shows it: the area a tap on its box sets
        val byFace = focusArea(camera)
        val shown = yellowBox(focus)!!
        container.rootView.findViewById<View>(R.id.arViewContainer).dispatchTouchEvent(
            MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, shown.exactCenterX(), shown.exactCenterY(), 0))
        val byTap = focusArea(camera)
        assertTrue("face $byFace, tap $byTap", abs(byFace.left - byTap.left) < 8 && abs(byFace.top - byTap.top) < 8)
        // With no faces, the yellow box must disappear.
        boxes(null)
    }

    /** The bounds of what the view draws in yellow, as the screen would show it; null when it draws none. */
    private fun yellowBox(view: View): Rect? {
        // Draws the view into an offscreen bitmap, so only what the view itself draws is
        // inspected.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val pixels = IntArray(view.width * view.height).also { bitmap.getPixels(it, 0, view.width, 0, 0, view.width, view.height) }
        var box: Rect? = null
        pixels.forEachIndexed { i, c ->
            if (Color.alpha(c) > 128 && Color.red(c) > 200 && Color.green(c) > 200 && Color.blue(c) < 80)
                // Pixel index i gives x = i % width and y = i / width. The first yellow pixel
                // starts the rect, and union stretches it over each later one.
                box = box?.apply { union(i % view.width, i / view.width) } ?: Rect(i % view.width, i / view.width, i % view.width, i / view.width)
        }
        return box
    }

    /** The area the camera screen last set the camera to focus on. */
    private fun focusArea(camera: CameraActivity): Rect {
        val view = camera.supportFragmentManager.fragments.filterIsInstance<Camera2View>().single()
        // The builder is a private field of Camera2View, read by reflection.
        val builder = Camera2View::class.java.getDeclaredField("mCameraCaptureBuilder").apply { isAccessible = true }.get(view)
        // single() fails unless exactly one AF region is set. The registered camera allows one.
        return (builder as CaptureRequest.Builder).get(CaptureRequest.CONTROL_AF_REGIONS)!!.single().rect
    }

    /**
     * Null until the editor fragment is added to the camera activity.
     */
    private fun editorOf(camera: CameraActivity) =
        camera.supportFragmentManager.fragments.filterIsInstance<PhotoEditingView>().firstOrNull()

    /** Home's Snap tile, with camera and photo access allowed, starts the camera screen; a back camera is in reach. */
    private fun openCameraFromHome(): CameraActivity {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Granted up front so the flow does not stop at permission prompts.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.CAMERA,
            Manifest.permission.READ_MEDIA_IMAGES)
        val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(characteristics).apply {
            set(CameraCharacteristics.LENS_FACING, CameraMetadata.LENS_FACING_BACK)
            set(CameraCharacteristics.SENSOR_ORIENTATION, 90)
            set(CameraCharacteristics.FLASH_INFO_AVAILABLE, false)
            set(CameraCharacteristics.CONTROL_MAX_REGIONS_AF, 1)
            set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, Rect(0, 0, 4000, 3000))
            set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP,
                StreamConfigurationMapBuilder.newBuilder().addOutputSize(ImageFormat.YUV_420_888, Size(640, 480)).build())
        }
        shadowOf(app.getSystemService(CameraManager::class.java)).addCamera("0", characteristics)
        // Accepting the EULA first keeps Home from stopping at the agreement screen.
        EULAManager.acceptEula(EULAManager.eula)
        val home = Robolectric.buildActivity(PhotoPrinterActivity::class.java).setup().get()
        runUntil(20) { false }
        home.findViewById<View>(R.id.btnSnapMobile).performClick()
        var intent: Intent? = null
        // Takes the first activity Home starts after the tap. The next line checks that it is the
        // camera screen.
        runUntil { shadowOf(app).nextStartedActivity?.also { intent = it } != null }
        assertEquals(CameraActivity::class.java.name, intent!!.component!!.className)
        // Builds the camera activity from that intent, then lets it settle before returning it.
        return Robolectric.buildActivity(CameraActivity::class.java, intent).setup().get().also { runUntil(20) { false } }
    }
}
