package com.fenrovex.cebm.miniprint.android.us.scenes.collage.view

import android.Manifest
import android.app.Application
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.dataholder.DatabaseManager
import com.fenrovex.cebm.miniprint.android.us.printer.runUntil
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.model.CollageSelectionViewData
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.model.TemplateInfo
import com.fenrovex.cebm.miniprint.android.us.scenes.browser.GalleryBrowseTest
import com.fenrovex.cebm.miniprint.android.us.scenes.browser.view.MaterialBrowserView
import com.fenrovex.cebm.miniprint.android.us.scenes.common.model.ControlEffect
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.ControlEffectType
import com.fenrovex.cebm.miniprint.android.us.start.all
import com.fenrovex.cebm.miniprint.android.us.start.dcimPhoto
import com.fenrovex.cebm.miniprint.android.us.start.openTile
import com.fenrovex.cebm.miniprint.android.us.start.startCloud
import com.fenrovex.cebm.miniprint.android.us.start.startMainActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowStatFs
import java.io.File

/** Two photos tapped in the collage screen's album are previewed in a template, edited and printed to the queue. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CollagePrintTest {
    private val cloud = startCloud()

    @After
    fun stop() = cloud.stop()

    @Test
    fun pickedPhotosAreEditedAndQueued() {
        openEditor().requireView().findViewById<View>(R.id.btnPrint)!!.performClick()
        runUntil { DatabaseManager.getInstance().listAllPrintingImages().isNotEmpty() }
        assertTrue(DatabaseManager.getInstance().listAllPrintingImages().isNotEmpty())
    }

    /** A collage turned a quarter in the editor's rotate menu prints turned: the photo on top (blue) lies on the right. */
    @Test
    fun turnedCollageIsPrintedTurned() {
        val editor = openEditor()
        val menu = editor.requireView().findViewById<RecyclerView>(R.id.rvEffectMenu)!!
        menu.scrollToPosition(2) // adjust, filters, rotate, …
        runUntil { menu.findViewHolderForAdapterPosition(2) != null }
        menu.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        runUntil(20) { false }
        editor.requireView().findViewById<View>(R.id.collageAdditionVertical)!!.touchables
            .first { (it.tag as? ControlEffect)?.type == ControlEffectType.ROTATE_90 }.performClick()
        runUntil(20) { false }
        val queued = DatabaseManager.getInstance().listAllPrintingImages().size // the queue of an earlier test may still be open
        editor.requireView().findViewById<View>(R.id.btnPrint)!!.performClick()
        runUntil { DatabaseManager.getInstance().listAllPrintingImages().size > queued }
        val image = BitmapFactory.decodeFile(DatabaseManager.getInstance().listAllPrintingImages().filterNotNull().maxBy { it.id!! }.imagePath)
        val (left, right) = image.getPixel(image.width / 4, image.height / 2) to image.getPixel(image.width * 3 / 4, image.height / 2)
        assertTrue(image.width > image.height)
        assertTrue(Color.red(left) > Color.blue(left) && Color.blue(right) > Color.red(right))
    }

    /** A cell whose photo file is gone still counts as loaded, so the all-images-loaded listener is told. */
    @Test
    fun missingPhotoStillEndsLoading() {
        var loaded = false
        val photo = dcimPhoto("gone", Color.RED).also { File(it.url!!).delete() }
        EditingFrameView(ApplicationProvider.getApplicationContext()).apply { doneLoadImagesListener = { loaded = true } }
            .setData(TemplateInfo().apply { mListTemplate = arrayListOf(CollageSelectionViewData(0f, 0f, 64f, 48f, photo)) })
        runUntil { loaded }
        assertTrue(loaded)
    }

    /** Opens the collage editor as a user does: two photos tapped in the collage screen's album, the first template. */
    private fun openEditor(): CollageEditingView {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 50_000, 50_000)
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        val gallery = Robolectric.buildContentProvider(GalleryBrowseTest.Gallery::class.java).create(MediaStore.AUTHORITY).get()
        listOf("red" to Color.RED, "blue" to Color.BLUE).forEachIndexed { i, (name, color) ->
            gallery.rows.add(mapOf(MediaStore.Images.Media._ID to i + 1L, MediaStore.Images.Media.TITLE to name,
                MediaStore.Images.Media.BUCKET_ID to "dcim", MediaStore.Images.Media.BUCKET_DISPLAY_NAME to "DCIM",
                MediaStore.Images.Media.DATE_MODIFIED to 1_700_000_000L + i, MediaStore.Images.Media.DATA to dcimPhoto(name, color).url!!))
        }
        val activity = startMainActivity()
        val fragments = activity.supportFragmentManager

        // a tap on a photo in the collage screen's album opens the preview with it; a tap in the preview's album adds the other
        val selector = activity.openTile<CollageSelectorView>(R.id.btnCollage)
        tapPhoto(selector, 0)
        runUntil { fragments.all().any { it is CollagePreviewView && it.view?.findViewById<RecyclerView>(R.id.rvTemplateImages)?.getChildAt(0) != null } }
        val preview = fragments.all().filterIsInstance<CollagePreviewView>().single()
        tapPhoto(preview, 1)
        val templates = preview.requireView().findViewById<RecyclerView>(R.id.rvTemplateImages)!!
        runUntil(60) { templates.getChildAt(0)?.performClick(); fragments.all().any { it is CollageEditingView } }
        val editor = fragments.all().filterIsInstance<CollageEditingView>().single()
        // Both photos are laid in the template's slots.
        runUntil { editor.requireView().findViewById<ViewGroup>(R.id.rltParent)!!.childCount == 2 }
        return editor
    }

    /** Taps the photo at [position] in the album that [screen] holds, once its thumbnail has loaded. */
    private fun tapPhoto(screen: Fragment, position: Int) {
        var tile: View? = null
        runUntil {
            tile = screen.childFragmentManager.all().filterIsInstance<MaterialBrowserView>().firstNotNullOfOrNull {
                it.view?.findViewById<RecyclerView>(R.id.image_list)?.findViewHolderForAdapterPosition(position)?.itemView?.takeIf { v -> v.tag is Material }
            }
            tile != null
        }
        tile!!.performClick()
    }
}
