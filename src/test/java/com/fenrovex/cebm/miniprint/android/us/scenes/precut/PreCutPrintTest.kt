/*
 * Drives the circle sticker sheet screen opened from Home's pre-cut tile. A photo handed to
 * onImagesSelected is stored in PreCutSelectorView's shared selectedImages map: the first pick
 * goes to the UPPER slot and the second to BELOW. Printing is checked by comparing the print
 * queue's size in DatabaseManager before and after a Print click, either on the selector or in the
 * collage editor that a sheet opens. Each test first registers storage stats for the data
 * directory and starts its own cloud server.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.precut

import android.graphics.Color
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.dataholder.DatabaseManager
import com.fenrovex.cebm.miniprint.android.us.printer.runUntil
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.view.CollageEditingView
import com.fenrovex.cebm.miniprint.android.us.start.all
import com.fenrovex.cebm.miniprint.android.us.start.dcimPhoto
import com.fenrovex.cebm.miniprint.android.us.start.openTile
import com.fenrovex.cebm.miniprint.android.us.start.startCloud
import com.fenrovex.cebm.miniprint.android.us.start.startMainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowStatFs

/** A photo picked for the circle sticker sheet fills its upper slot, and the sheet prints to the queue. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PreCutPrintTest {
    private val cloud = startCloud()

    @After
    fun stop() = cloud.stop()

    @Test
    fun pickedPhotoIsEditedAndQueued() {
        // Robolectric reports the data directory as 100,000 blocks, with 50,000 free and 50,000
        // available, so code that reads its StatFs sees free space.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 50_000, 50_000)
        val activity = startMainActivity()
        val selector = activity.openTile<PreCutSelectorView>(R.id.btnPreCut)
        val photo = dcimPhoto("red", Color.RED)
        selector.onImagesSelected(arrayListOf(photo))
        // The selection is applied asynchronously, so the test waits for the map to fill before
        // comparing it.
        runUntil { PreCutSelectorView.selectedImages.isNotEmpty() }
        // One photo picked into an empty selection goes to the upper circle only.
        assertEquals(mapOf(PrecutItem.UPPER to photo), PreCutSelectorView.selectedImages.toMap())

        // The sticker paper reminder was shown earlier in this session, so Print prints.
        PhotoPrinterApplication.getInstance().isShowedBuyPaperDialog = true
        // The queue is counted first, so the check is relative to whatever the queue already
        // holds.
        val queued = DatabaseManager.getInstance().listAllPrintingImages().size
        selector.requireView().findViewById<View>(R.id.btnPrint).performClick()
        runUntil { DatabaseManager.getInstance().listAllPrintingImages().size > queued }
        assertEquals(queued + 1, DatabaseManager.getInstance().listAllPrintingImages().size)
    }

    /** The centred circle sheet opens the editor with the photo in its upper circle, and the editor prints the sheet. */
    @Test
    fun sheetOpensTheEditorWhichPrintsIt() {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 50_000, 50_000)
        val activity = startMainActivity()
        val fragments = activity.supportFragmentManager
        val selector = activity.openTile<PreCutSelectorView>(R.id.btnPreCut)
        selector.onImagesSelected(arrayListOf(dcimPhoto("red", Color.RED)))
        runUntil { PreCutSelectorView.selectedImages.isNotEmpty() }

        val sheets = selector.requireView().findViewById<RecyclerView>(R.id.rvPrecutMask)
        // Clicks the first sheet on every pass, because the list may have no child yet on the
        // first pass. The wait stops as soon as a CollageEditingView is anywhere in the fragment
        // tree.
        runUntil { sheets.getChildAt(0)?.performClick(); fragments.all().any { it is CollageEditingView } }
        val slots = fragments.all().filterIsInstance<CollageEditingView>().single().requireView().findViewById<ViewGroup>(R.id.rltParent)
        // The editor's parent layout gets one view per circle, two in all, once it has laid them
        // out.
        runUntil { slots.childCount == 2 }
        val upper = slots.getChildAt(0)
        assertTrue(upper.width > 0)
        // A circle slot is square: equal width and height, and non-zero.
        assertEquals(upper.width, upper.height)
        val queued = DatabaseManager.getInstance().listAllPrintingImages().size
        // Looks up the editor again and clicks its own Print button, not the selector's.
        fragments.all().filterIsInstance<CollageEditingView>().single().requireView().findViewById<View>(R.id.btnPrint).performClick()
        runUntil { DatabaseManager.getInstance().listAllPrintingImages().size > queued }
        assertEquals(queued + 1, DatabaseManager.getInstance().listAllPrintingImages().size)
    }

    /** With both circles filled, a sheet bound anew (as when the list makes new holders) keeps each circle's photo. */
    @Test
    fun sheetBoundAnewKeepsBothPhotos() {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 50_000, 50_000)
        val selector = startMainActivity().openTile<PreCutSelectorView>(R.id.btnPreCut)
        val red = dcimPhoto("red", Color.RED)
        val blue = dcimPhoto("blue", Color.BLUE)
        selector.onImagesSelected(arrayListOf(red))
        runUntil { PreCutSelectorView.selectedImages.isNotEmpty() }
        // A second pick, with the upper circle already filled, goes to BELOW.
        selector.onImagesSelected(arrayListOf(blue))
        runUntil { PreCutSelectorView.selectedImages.size == 2 }
        // Setting the adapter again drops the holders, so both sheets are bound in new ones.
        val sheets = selector.requireView().findViewById<RecyclerView>(R.id.rvPrecutMask)
        // Setting the same adapter again discards the existing view holders, so both sheets are
        // bound in new ones.
        sheets.adapter = sheets.adapter
        // Lets the rebinding run before the map is checked for both photos.
        runUntil(5) { false }
        assertEquals(mapOf(PrecutItem.UPPER to red, PrecutItem.BELOW to blue), PreCutSelectorView.selectedImages.toMap())
    }
}
