package com.fenrovex.cebm.miniprint.android.us.scenes.viewer

import android.graphics.Color
import android.os.Environment
import android.view.View
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterActivity
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.dataholder.DatabaseManager
import com.fenrovex.cebm.miniprint.android.us.printer.runUntil
import com.fenrovex.cebm.miniprint.android.us.start.dcimPhoto
import com.fenrovex.cebm.miniprint.android.us.start.tapThroughEula
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowStatFs

/** J22: the full-screen album viewer prints the photo it shows straight to the queue. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AlbumViewerPrintTest {

    @Test
    fun instantPrintQueuesTheShownPhoto() {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 50_000, 50_000)
        val photo = dcimPhoto("view", Color.GREEN)
        val activity = Robolectric.buildActivity(PhotoPrinterActivity::class.java).setup().get()
        runUntil(20) { false }
        tapThroughEula(activity)
        val viewer = AlbumViewerScreen.newInstance(photo, arrayListOf(photo))
        activity.addFragment(viewer, true, null, null)
        runUntil { viewer.view?.findViewById<View>(R.id.ivViewerMedia)?.width ?: 0 > 0 }

        viewer.requireView().findViewById<View>(R.id.btnPrintMediaViewer)!!.performClick()
        runUntil { DatabaseManager.getInstance().listAllPrintingImages().isNotEmpty() }

        val queued = DatabaseManager.getInstance().listAllPrintingImages().filterNotNull().single()
        assertEquals(1, queued.splitPrint)
    }
}
