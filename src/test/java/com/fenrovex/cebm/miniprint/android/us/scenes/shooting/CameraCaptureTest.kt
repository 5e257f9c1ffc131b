package com.fenrovex.cebm.miniprint.android.us.scenes.shooting

import android.Manifest
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.Rect
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.util.Size
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.fenrovex.cebm.miniprint.android.us.CameraActivity
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterActivity
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.localization.EULAManager
import com.fenrovex.cebm.miniprint.android.us.printer.runUntil
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.PhotoEditingView
import com.fenrovex.cebm.miniprint.android.us.start.startCloud
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.views.GImageView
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
import stubs.camera.ShadowCameraReader

/** J46: the Snap tile opens the phone camera; the shot of what the camera streams is handed to the editor. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [ShadowCameraReader::class])
class CameraCaptureTest {
    private val cloud = startCloud()

    @After
    fun stop() = cloud.stop()

    @Test
    fun snapTileOpensTheCameraAndTheShotGoesToTheEditor() {
        val camera = openCameraFromHome()
        // the back camera streams a green frame (Y, U, V)
        ShadowCameraReader.sendFrame(145, 54, 34)
        runUntil(5) { false }
        camera.findViewById<View>(R.id.btnCapture).performClick()
        // the editor opens and shows the shot (then drops its temporary file)
        var shot: Bitmap? = null
        runUntil { editorOf(camera)?.view?.findViewById<GImageView>(R.id.ivPhotoEditing)?.bitmap?.also { shot = it } != null }

        val centre = shot!!.getPixel(shot!!.width / 2, shot!!.height / 2)
        assertTrue(Integer.toHexString(centre), Color.green(centre) > 200 && Color.red(centre) < 60 && Color.blue(centre) < 60)
    }

    /** With the 3 s timer the screen counts 3, 2, 1 before the shot, and the editor opens no sooner. */
    @Test
    fun timerCountsDownBeforeTheShot() {
        val camera = openCameraFromHome()
        ShadowCameraReader.sendFrame(145, 54, 34)
        camera.findViewById<View>(R.id.btnTimer).performClick()
        runUntil(5) { false }
        camera.findViewById<View>(R.id.timer3s).performClick()
        runUntil(5) { false }

        val label = camera.findViewById<TextView>(R.id.textCountDown)
        val shown = mutableListOf<String>()
        val start = System.currentTimeMillis()
        camera.findViewById<View>(R.id.btnCapture).performClick()
        runUntil(150) {
            label.text.toString().let { if (shown.lastOrNull() != it) shown.add(it) }
            editorOf(camera) != null
        }
        assertNotNull(editorOf(camera))
        assertEquals(listOf("3", "2", "1"), shown.filter { it.length == 1 })
        assertTrue(System.currentTimeMillis() - start >= 2900)
    }

    private fun editorOf(camera: CameraActivity) =
        camera.supportFragmentManager.fragments.filterIsInstance<PhotoEditingView>().firstOrNull()

    /** Home's Snap tile, with camera and photo access allowed, starts the camera screen; a back camera is in reach. */
    private fun openCameraFromHome(): CameraActivity {
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.CAMERA,
            Manifest.permission.READ_MEDIA_IMAGES)
        val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(characteristics).apply {
            set(CameraCharacteristics.LENS_FACING, CameraMetadata.LENS_FACING_BACK)
            set(CameraCharacteristics.SENSOR_ORIENTATION, 90)
            set(CameraCharacteristics.FLASH_INFO_AVAILABLE, false)
            set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, Rect(0, 0, 640, 480))
            set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP,
                StreamConfigurationMapBuilder.newBuilder().addOutputSize(ImageFormat.YUV_420_888, Size(640, 480)).build())
        }
        shadowOf(app.getSystemService(CameraManager::class.java)).addCamera("0", characteristics)
        EULAManager.acceptEula(EULAManager.eula)
        val home = Robolectric.buildActivity(PhotoPrinterActivity::class.java).setup().get()
        runUntil(20) { false }
        home.findViewById<View>(R.id.btnSnapMobile).performClick()
        var intent: Intent? = null
        runUntil { shadowOf(app).nextStartedActivity?.also { intent = it } != null }
        assertEquals(CameraActivity::class.java.name, intent!!.component!!.className)
        return Robolectric.buildActivity(CameraActivity::class.java, intent).setup().get().also { runUntil(20) { false } }
    }
}
