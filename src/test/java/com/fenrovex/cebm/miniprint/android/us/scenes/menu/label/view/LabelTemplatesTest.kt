/*
 * Syncs labels into the database, starts the main activity, then walks tile, list, editor and
 * print button, waiting at each step with runUntil for a visible result. Native graphics mode
 * makes the views really draw, so the queued print can be read pixel by pixel.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.view

import android.graphics.Color
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.dataholder.DatabaseManager
import com.fenrovex.cebm.miniprint.android.us.printer.runUntil
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.provider.LabelProvider
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.view.LayoutEditingView
import com.fenrovex.cebm.miniprint.android.us.start.all
import com.fenrovex.cebm.miniprint.android.us.start.darkPixels
import com.fenrovex.cebm.miniprint.android.us.start.firstQueuedPrint
import com.fenrovex.cebm.miniprint.android.us.start.openTile
import com.fenrovex.cebm.miniprint.android.us.start.startCloud
import com.fenrovex.cebm.miniprint.android.us.start.startMainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowStatFs

/** The label tile lists the synced labels; a label opens in the editor and prints its text and background to the queue. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LabelTemplatesTest {
    private val cloud = startCloud()

    @After
    fun stop() = cloud.stop()

    @Test
    fun syncedLabelIsEditedAndQueued() {
        // Reports 50,000 of 100,000 blocks free on the data directory, so a free-space check sees
        // room.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 50_000, 50_000)
        var synced = false
        // The callback only raises a flag; waiting on it makes the activity start with the labels
        // already stored.
        LabelProvider.getInstance().syncLabelData { synced = true }
        runUntil { synced }
        val activity = startMainActivity()
        val fragments = activity.supportFragmentManager

        // Waits for a drawn first row, since the click below needs a laid-out child, not only an
        // adapter.
        val list = activity.openTile<LabelSelectorView>(R.id.btnLabel) { it.findViewById<RecyclerView>(R.id.rvLabelEffects)?.getChildAt(0) != null }
            .requireView().findViewById<RecyclerView>(R.id.rvLabelEffects)
        assertEquals(1, list.adapter?.itemCount)
        list.getChildAt(0).performClick()
        runUntil { fragments.all().any { it is LayoutEditingView } }
        val editor = fragments.all().filterIsInstance<LayoutEditingView>().single()
        assertTrue(editor.isLabel)
        // The label's text layer is laid on the canvas.
        runUntil { editor.requireView().findViewById<ViewGroup>(R.id.layoutContainer).childCount > 0 }
        editor.requireView().findViewById<View>(R.id.btnPrintLayout).performClick()
        runUntil { DatabaseManager.getInstance().listAllPrintingImages().isNotEmpty() }
        // The queued print holds the label's text (dark, in its layer's box) over the label's background picture.
        val print = firstQueuedPrint()
        // The four numbers are fractions of the print, left, top, right, bottom: on a print 1,000
        // px tall the box spans rows 400 to 600.
        assertTrue(print.darkPixels(0.1f, 0.4f, 0.9f, 0.6f) > 100)
        assertEquals(0, print.darkPixels(0f, 0f, 1f, 0.35f))
        // A pixel near the corner is not white, so the background picture lies under the text.
        assertNotEquals(Color.WHITE, print.getPixel(2, 2))
    }
}
