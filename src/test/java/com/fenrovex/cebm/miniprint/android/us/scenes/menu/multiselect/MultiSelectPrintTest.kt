package com.fenrovex.cebm.miniprint.android.us.scenes.menu.multiselect

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Environment
import android.view.View
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterActivity
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.dataholder.DatabaseManager
import com.fenrovex.cebm.miniprint.android.us.printer.runUntil
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.SocialPhotoManager
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.multiselect.view.MultiSelectPreviewView
import com.fenrovex.cebm.miniprint.android.us.start.tapThroughEula
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowStatFs

/** J19: photos picked in multi-select are previewed, given copies, and all go to the print queue. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MultiSelectPrintTest {

    private fun photo(name: String, color: Int): Material {
        val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), name)
        file.parentFile!!.mkdirs()
        file.outputStream().use {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
                .compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        return Material(SocialPhotoManager.Type.LOCAL.number, 2, name, name, "dcim", file.path, file.path, 1L)
    }

    @Test
    fun selectedPhotosGoToTheQueueWithTheirCopies() {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 50_000, 50_000)
        val activity = Robolectric.buildActivity(PhotoPrinterActivity::class.java).setup().get()
        runUntil { false }
        tapThroughEula(activity)
        var queued = false
        val preview = MultiSelectPreviewView.newInstance(
            arrayListOf(photo("red.jpg", Color.RED), photo("blue.jpg", Color.BLUE)),
            callbackBackFromQueue = { queued = true })
        activity.addFragment(preview, false, null, null)
        runUntil { preview.view != null }

        preview.requireView().findViewById<View>(R.id.btnPlusMultiPreview)!!.performClick()
        runUntil { false }
        preview.requireView().findViewById<View>(R.id.btnPrintMultiSelect)!!.performClick()
        runUntil { queued }

        assertTrue(queued)
        val queue = DatabaseManager.getInstance().listAllPrintingImages().filterNotNull()
        assertEquals(listOf(1, 2), queue.map { it.numberOfPrint }.sorted())
    }
}
