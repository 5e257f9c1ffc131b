package com.fenrovex.cebm.miniprint.android.us.scenes.collage.view

import android.graphics.Color
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.dataholder.DatabaseManager
import com.fenrovex.cebm.miniprint.android.us.printer.runUntil
import com.fenrovex.cebm.miniprint.android.us.start.all
import com.fenrovex.cebm.miniprint.android.us.start.dcimPhoto
import com.fenrovex.cebm.miniprint.android.us.start.openTile
import com.fenrovex.cebm.miniprint.android.us.start.startCloud
import com.fenrovex.cebm.miniprint.android.us.start.startMainActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowStatFs

/** J31: two photos picked on the collage screen are previewed in a template, edited and printed to the queue. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CollagePrintTest {
    private val cloud = startCloud()

    @After
    fun stop() = cloud.stop()

    @Test
    fun pickedPhotosAreEditedAndQueued() {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 50_000, 50_000)
        val activity = startMainActivity()
        val fragments = activity.supportFragmentManager

        activity.openTile<CollageSelectorView>(R.id.btnCollage)
            .onImagesSelected(arrayListOf(dcimPhoto("red", Color.RED), dcimPhoto("blue", Color.BLUE)))
        runUntil { fragments.all().any { it is CollagePreviewView && it.view?.findViewById<RecyclerView>(R.id.rvTemplateImages)?.getChildAt(0) != null } }
        val templates = fragments.all().filterIsInstance<CollagePreviewView>().single().requireView().findViewById<RecyclerView>(R.id.rvTemplateImages)
        runUntil(60) { templates.getChildAt(0)?.performClick(); fragments.all().any { it is CollageEditingView } }
        val editor = fragments.all().filterIsInstance<CollageEditingView>().single()
        // Both photos are laid in the template's slots.
        runUntil { editor.requireView().findViewById<ViewGroup>(R.id.rltParent).childCount == 2 }
        editor.requireView().findViewById<View>(R.id.btnPrint).performClick()
        runUntil { DatabaseManager.getInstance().listAllPrintingImages().isNotEmpty() }
        assertTrue(DatabaseManager.getInstance().listAllPrintingImages().isNotEmpty())
    }
}
