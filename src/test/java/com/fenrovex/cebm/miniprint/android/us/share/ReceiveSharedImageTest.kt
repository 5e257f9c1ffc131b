package com.fenrovex.cebm.miniprint.android.us.share

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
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

/** J20: a photo another app shares goes through the manifest's SplashActivity and the EULA into the editor. */
@RunWith(RobolectricTestRunner::class)
class ReceiveSharedImageTest {
    private val cloud = CloudStub.start(File("stubs/cloud-data"), 3600).also {
        System.setProperty("miniprint.cloud.url", it.baseUrl())
    }
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()

    @After
    fun stop() = cloud.stop()

    private fun idle() = repeat(10) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        Thread.sleep(100)
    }

    @Test
    fun sharedPhotoOpensInTheEditor() {
        val photo = Uri.parse("content://com.example.gallery/images/1")
        val jpeg = ByteArrayOutputStream().also {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
        }.toByteArray()
        shadowOf(app.contentResolver).registerInputStreamSupplier(photo) { jpeg.inputStream() }
        val share = Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, photo)
        // The system resolves the share through the manifest's filters.
        val target = app.packageManager.queryIntentActivities(Intent(share).setPackage(app.packageName), 0).single()
        var intent: Intent? = share.setClassName(app, target.activityInfo.name)
        var activity: Activity? = null
        while (intent != null && activity !is PhotoPrinterActivity) {
            activity = Robolectric.buildActivity(Class.forName(intent.component!!.className)
                .asSubclass(Activity::class.java), intent).setup().get()
            idle()
            repeat(3) {
                val eula = (activity as FragmentActivity).supportFragmentManager.findFragmentByTag("EULA_DIALOG_TAG") as? DialogFragment
                eula?.view?.findViewById<View>(R.id.btnAllow)?.performClick()
                idle()
            }
            intent = shadowOf(activity).nextStartedActivity ?: shadowOf(app).nextStartedActivity
        }
        val editor = (activity as PhotoPrinterActivity).supportFragmentManager.findFragmentById(R.id.mainView)
        assertTrue("$editor", editor is PhotoEditingView)
        assertEquals(photo.toString(), editor!!.requireArguments().getString("key_url"))
    }
}
