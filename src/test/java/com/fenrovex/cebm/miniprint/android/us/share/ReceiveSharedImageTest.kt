package com.fenrovex.cebm.miniprint.android.us.share

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.test.core.app.ApplicationProvider
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterActivity
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.PhotoEditingView
import java.io.ByteArrayOutputStream
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.cloud.CloudStub

/** J20: a photo another app shares reaches the main screen, which opens it in the editor once the EULA is accepted. */
@RunWith(RobolectricTestRunner::class)
class ReceiveSharedImageTest {
    private val cloud = CloudStub.start(File("stubs/cloud-data"), 3600).also {
        System.setProperty("miniprint.cloud.url", it.baseUrl())
    }
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()

    @After
    fun stop() = cloud.stop()

    private fun idle(until: () -> Boolean = { false }) {
        repeat(40) {
            if (until()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
            Thread.sleep(50)
        }
    }

    @Test
    fun sharedPhotoOpensInTheEditor() {
        val photo = Uri.parse("content://com.example.gallery/images/1")
        val jpeg = ByteArrayOutputStream().also {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
        }.toByteArray()
        shadowOf(app.contentResolver).registerInputStreamSupplier(photo) { jpeg.inputStream() }
        // SplashActivity hands the share on to the main screen as this intent (the splash's own leg does not finish
        // under Robolectric yet: its cloud sync never reports back).
        val share = Intent(app, PhotoPrinterActivity::class.java).setAction(Intent.ACTION_SEND).setType("image/jpeg")
            .putExtra(Intent.EXTRA_STREAM, photo).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        val activity = Robolectric.buildActivity(PhotoPrinterActivity::class.java, share).setup().get()
        val fragments = activity.supportFragmentManager
        idle { fragments.findFragmentByTag("EULA_DIALOG_TAG") != null }
        repeat(3) {
            (fragments.findFragmentByTag("EULA_DIALOG_TAG") as? DialogFragment)?.view?.findViewById<View>(R.id.btnAllow)?.performClick()
            idle { fragments.findFragmentByTag("EULA_DIALOG_TAG") == null }
        }
        idle { fragments.findFragmentById(R.id.mainView) is PhotoEditingView }
        val editor = fragments.findFragmentById(R.id.mainView)
        assertTrue("$editor", editor is PhotoEditingView)
        assertEquals(photo.toString(), editor!!.requireArguments().getString("key_url"))
    }
}
