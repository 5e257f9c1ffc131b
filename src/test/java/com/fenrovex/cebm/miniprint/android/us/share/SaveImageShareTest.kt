/*
 * Checks that a shared image is saved to the gallery, using only the Android framework as
 * Robolectric simulates it. JPEG bytes are written to a cache file and wrapped in an ACTION_SEND
 * intent. That intent is resolved through the package manager to the exported SaveImageActivity,
 * which is then started. The test reads the single MediaStore insert, the bytes captured by the
 * output stream registered in setUp, the latest toast, and whether the activity is finishing.
 */
package com.fenrovex.cebm.miniprint.android.us.share

import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import androidx.test.core.app.ApplicationProvider
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.SaveImageActivity
import java.io.ByteArrayOutputStream
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowToast

/** An image another app shares to the save target lands in the gallery (DCIM/Canon) with a toast, and the screen closes. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SaveImageShareTest {
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()
    private val resolver = shadowOf(app.contentResolver)
    private val saved = ByteArrayOutputStream()

    @Before
    fun setUp() {
        // Gives the data directory 100,000 blocks, 50,000 of them free and available, so a space
        // query on it returns nonzero figures.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 50_000, 50_000)
        // Writes to the images content URI ending in 1 land in saved, which the test later
        // decodes.
        resolver.registerOutputStream(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), saved)
    }

    /** Another app shares [bytes] as a JPEG, and the user picks this app's save target among the targets the system finds. */
    private fun share(bytes: ByteArray): SaveImageActivity {
        val file = File(app.cacheDir, "shared.jpg").apply { writeBytes(bytes) }
        val intent = Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file))
        // The filter must match exactly one exported SaveImageActivity. single() fails if the
        // manifest does not accept an image/jpeg SEND for it, or accepts it twice.
        val target = app.packageManager.queryIntentActivities(intent, 0).map { it.activityInfo }
            .single { it.name == SaveImageActivity::class.java.name && it.exported }
        // Pins the intent to the resolved component; setup() takes the activity through create,
        // start and resume.
        return Robolectric.buildActivity(SaveImageActivity::class.java, intent.setClassName(target.packageName, target.name)).setup().get()
    }

    @Test
    fun sharedImageIsSavedToTheGallery() {
        val jpeg = ByteArrayOutputStream().also {
            // A 40 x 30 bitmap of zero pixels, compressed as JPEG at quality 90.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
        }.toByteArray()
        val activity = share(jpeg)

        // single() also asserts that exactly one row was inserted.
        val values: ContentValues = resolver.insertStatements.single().contentValues
        assertEquals(Environment.DIRECTORY_DCIM + "/Canon", values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH))
        assertEquals("image/jpeg", values.getAsString(MediaStore.MediaColumns.MIME_TYPE))
        val image = BitmapFactory.decodeByteArray(saved.toByteArray(), 0, saved.size())
        assertNotNull(image)
        // Width 40 shows the stored bytes are the shared picture, decoded at its own size.
        assertEquals(40, image.width)
        assertEquals(app.getString(R.string.save_photo_successful), ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun dataThatIsNoImageIsNotSaved() {
        // These bytes do not decode as an image, so nothing may be inserted and the failure toast
        // must show.
        val activity = share("not an image".toByteArray())

        assertTrue(resolver.insertStatements.isEmpty())
        assertEquals(app.getString(R.string.save_photo_failed), ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
    }
}
