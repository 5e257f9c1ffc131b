/*
 * Starts the main activity, taps through the EULA, then adds the multi-select preview with two
 * photos, raises copies once and prints; the callback passed to newInstance marks that the photos
 * reached the queue.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.multiselect

import android.graphics.Color
import android.os.Environment
import android.view.View
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterActivity
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.dataholder.DatabaseManager
import com.fenrovex.cebm.miniprint.android.us.printer.runUntil
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.multiselect.view.MultiSelectPreviewView
import com.fenrovex.cebm.miniprint.android.us.start.dcimPhoto
import com.fenrovex.cebm.miniprint.android.us.start.tapThroughEula
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowStatFs

/** Photos picked in multi-select are previewed, given copies, and all go to the print queue. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MultiSelectPrintTest {

    @Test
    fun selectedPhotosGoToTheQueueWithTheirCopies() {
        // Reports 50,000 of 100,000 blocks free so a free-space check before queuing sees room.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 50_000, 50_000)
        val activity = Robolectric.buildActivity(PhotoPrinterActivity::class.java).setup().get()
        // The condition never holds, so this only lets start-up work run for a bounded span before
        // the EULA is tapped.
        runUntil(20) { false }
        tapThroughEula(activity)
        var queued = false
        val preview = MultiSelectPreviewView.newInstance(
            arrayListOf(dcimPhoto("red", Color.RED), dcimPhoto("blue", Color.BLUE)),
            callbackBackFromQueue = { queued = true })
        activity.addFragment(preview, false, null, null)
        runUntil { preview.view != null }

        // One tap on plus takes one photo from 1 copy to 2, which the assertion below expects.
        preview.requireView().findViewById<View>(R.id.btnPlusMultiPreview)!!.performClick()
        runUntil(20) { false }
        preview.requireView().findViewById<View>(R.id.btnPrintMultiSelect)!!.performClick()
        runUntil { queued }

        assertTrue(queued)
        val queue = DatabaseManager.getInstance().listAllPrintingImages().filterNotNull()
        // Sorted because only the copy counts, not the queue order, are checked: one photo at 1,
        // the other at 2.
        assertEquals(listOf(1, 2), queue.map { it.numberOfPrint }.sorted())
    }
}
