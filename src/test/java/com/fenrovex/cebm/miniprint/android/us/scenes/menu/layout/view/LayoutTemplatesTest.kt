package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.view

import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Environment
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.dataholder.DatabaseManager
import com.fenrovex.cebm.miniprint.android.us.dataholder.UserDataDefaults
import com.fenrovex.cebm.miniprint.android.us.printer.runUntil
import com.fenrovex.cebm.miniprint.android.us.provider.effect.EffectProvider
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.MenuItemView
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.entities.LayoutCategoryEntity
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model.LayoutLabelInfo
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.provider.LayoutsProvider
import com.fenrovex.cebm.miniprint.android.us.scenes.tutorial.view.OverlayGuide
import com.fenrovex.cebm.miniprint.android.us.start.all
import com.fenrovex.cebm.miniprint.android.us.start.darkPixels
import com.fenrovex.cebm.miniprint.android.us.start.dcimPhoto
import com.fenrovex.cebm.miniprint.android.us.start.firstQueuedPrint
import com.fenrovex.cebm.miniprint.android.us.start.openTile
import com.fenrovex.cebm.miniprint.android.us.start.signIn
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

/** The layout tile lists the synced layouts; a photo picked below opens the carousel, whose layout is edited (a colour tone on a photo) and printed with its text to the queue. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LayoutTemplatesTest {
    private val cloud = startCloud()

    @After
    fun stop() = cloud.stop()

    @Test
    fun syncedLayoutIsEditedAndQueued() {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 50_000, 50_000)
        var synced = false
        LayoutsProvider.getInstance().syncLayoutsData { synced = true }
        runUntil { synced }
        var tones = false
        EffectProvider.getInstance().startDownloadColorTone { tones = true }
        runUntil(300) { tones }
        val activity = startMainActivity()
        val fragments = activity.supportFragmentManager

        val selector = activity.openTile<LayoutSelectorView>(R.id.btnLayout) { it.findViewById<RecyclerView>(R.id.rvLayoutCategories)?.adapter != null }
        assertEquals(1, selector.requireView().findViewById<RecyclerView>(R.id.rvEffectLayout).adapter?.itemCount)
        // The categories row: "All" and the synced category.
        assertEquals(2, selector.requireView().findViewById<RecyclerView>(R.id.rvLayoutCategories).adapter?.itemCount)

        // The album's pick opens the carousel with the last photo; its own album then adds the second for the second slot.
        val photos = arrayListOf(dcimPhoto("red", Color.RED), dcimPhoto("blue", Color.BLUE))
        selector.onImagesSelected(photos)
        runUntil { fragments.all().any { it is LayoutSelectorView2 && it.view?.findViewById<RecyclerView>(R.id.rvTemplateImagesLayoutSelector)?.getChildAt(0) != null } }
        val second = fragments.all().filterIsInstance<LayoutSelectorView2>().single()
        second.onImagesSelected(photos)
        val carousel = second.requireView().findViewById<RecyclerView>(R.id.rvTemplateImagesLayoutSelector)
        // The first tap centres the layout, the next opens it.
        runUntil(60) { carousel.getChildAt(0)?.performClick(); fragments.all().any { it is LayoutEditingView } }
        val editor = fragments.all().filterIsInstance<LayoutEditingView>().single()
        val slots = editor.requireView().findViewById<ViewGroup>(R.id.rltParentLayout)
        runUntil { slots.childCount == 2 && slots.children.all { it.tag != null } }

        // A tap on a photo selects it; its menu's colour tones show that photo through each tone.
        val slot = slots.getChildAt(0)
        slot.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        slot.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1f, 1f, 0))
        // Its menu's second item opens the colour tones; the row's second item, Warm, previews the photo through the tone.
        val menu = editor.requireView().findViewById<RecyclerView>(R.id.rvEffectMenu)
        runUntil { menu.adapter?.itemCount == 5 }
        menu.scrollToPosition(1)
        runUntil { menu.findViewHolderForAdapterPosition(1) != null }
        menu.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val tonesRow = editor.requireView().findViewById<RecyclerView>(R.id.rvEffectItems)
        runUntil { tonesRow.adapter?.itemCount == 2 }
        tonesRow.scrollToPosition(1)
        fun warmPreview() = (tonesRow.findViewHolderForAdapterPosition(1)?.itemView?.findViewById<MenuItemView>(R.id.viewMenuItem)
            ?.getImageView()?.drawable as? BitmapDrawable)?.bitmap?.let { it.getPixel(it.width / 2, it.height / 2) }
        runUntil { warmPreview()?.let { Color.red(it) > 200 || Color.blue(it) > 200 } == true }
        val preview = warmPreview()
        assertTrue("$preview", preview != null && Color.green(preview) < 60 && (Color.red(preview) > 200 || Color.blue(preview) > 200))
        runUntil(5) { false }
        tonesRow.findViewHolderForAdapterPosition(1)!!.itemView.performClick()

        editor.requireView().findViewById<View>(R.id.btnPrintLayout).performClick()
        runUntil { DatabaseManager.getInstance().listAllPrintingImages().isNotEmpty() }
        // The queued print holds the layout's text (dark, in its layer's box below the photos).
        val print = firstQueuedPrint()
        assertTrue(print.darkPixels(0.1f, 0.8f, 0.9f, 0.95f) > 50)
        assertEquals(0, print.darkPixels(0f, 0f, 1f, 0.75f))
        // The printed layout carries the Warm tone (cloud id 101).
        val printed = DatabaseManager.getInstance().listAllPrintingImages().single()
        assertTrue(printed.effectId, printed.effectId!!.contains("\"idEffect\":101"))
    }

    /** A photo picked while a category without layouts is shown opens the carousel. */
    @Test
    fun photoPickedInAnEmptyCategoryOpensTheCarousel() {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 50_000, 50_000)
        var synced = false
        LayoutsProvider.getInstance().syncLayoutsData { synced = true }
        runUntil { synced }
        DatabaseManager.getInstance().addLayoutCategory(LayoutCategoryEntity(602, "Empty", "file:grey.png", 2, 1, "us_canada"))
        val activity = startMainActivity()
        val fragments = activity.supportFragmentManager

        val selector = activity.openTile<LayoutSelectorView>(R.id.btnLayout) { it.findViewById<RecyclerView>(R.id.rvLayoutCategories)?.adapter?.itemCount == 3 }
        val layouts = selector.requireView().findViewById<RecyclerView>(R.id.rvEffectLayout)
        runUntil { layouts.adapter?.itemCount == 1 }
        // The user scrolls the categories row to the new category, which holds no layouts, and taps it.
        val categories = selector.requireView().findViewById<RecyclerView>(R.id.rvLayoutCategories)
        categories.scrollToPosition(2)
        runUntil { categories.findViewHolderForAdapterPosition(2) != null }
        categories.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        runUntil { layouts.adapter?.itemCount == 0 }
        selector.onImagesSelected(arrayListOf(dcimPhoto("red", Color.RED)))
        runUntil { fragments.all().any { it is LayoutSelectorView2 && it.view != null } }
        assertTrue(fragments.all().any { it is LayoutSelectorView2 && it.view != null })
    }

    /** Exclusive layouts need sign-in in the major regions: signed out, a tap offers the sign-in guide; signing in opens the layout. */
    @Test
    fun exclusiveLayoutOpensOnlyAfterSignInInTheMajorRegion() {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 50_000, 50_000)
        var synced = false
        LayoutsProvider.getInstance().syncLayoutsData { synced = true }
        runUntil { synced }
        val db = DatabaseManager.getInstance()
        // The server marks the layout exclusive.
        val layouts = db.getAllLayouts().onEach { it.exclusive_template = 1 }
        db.deleteAllLayout()
        db.addLayout(*layouts.toTypedArray())
        UserDataDefaults.getInstance().setRegionDefine("us_canada")
        val activity = startMainActivity()
        val fragments = activity.supportFragmentManager

        val list = activity.openTile<LayoutSelectorView>(R.id.btnLayout) { it.findViewById<RecyclerView>(R.id.rvEffectLayout)?.getChildAt(0) != null }
            .requireView().findViewById<RecyclerView>(R.id.rvEffectLayout)
        list.getChildAt(0).performClick()
        runUntil { fragments.fragments.any { it is OverlayGuide && it.isLogInGuide } }
        assertTrue(fragments.fragments.any { it is OverlayGuide && it.isLogInGuide })
        assertTrue(fragments.all().none { it is LayoutEditingView })

        // The user signs in from the guide.
        activity.signIn {}
        runUntil { fragments.all().any { it is LayoutEditingView } }
        assertTrue(fragments.all().any { it is LayoutEditingView })
    }

    /** A layout tapped in the carousel's grid overlay is handed on with the list of layouts the grid shows. */
    @Test
    fun overlayGridHandsOnTheLayoutsItShows() {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 50_000, 50_000)
        var synced = false
        LayoutsProvider.getInstance().syncLayoutsData { synced = true }
        runUntil { synced }
        val overlay = openOverlayGrid { carousel -> carousel.getChildAt(0) != null }
        val grid = overlay.requireView().findViewById<RecyclerView>(R.id.rvTemplates)
        runUntil { grid.getChildAt(0) != null }
        var handed: List<LayoutLabelInfo>? = null
        overlay.setOnItemClickListener { _, _, layouts -> handed = layouts }
        grid.getChildAt(0).performClick()
        runUntil { handed != null }
        assertEquals(DatabaseManager.getInstance().getAllLayouts().map { it.layoutID }, handed!!.map { it.id })
    }

    /** Before any layout is synced, the carousel's grid button opens an empty grid. */
    @Test
    fun gridOpensBeforeAnyLayoutIsSynced() {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 50_000, 50_000)
        DatabaseManager.getInstance().deleteAllLayout() // an earlier test's sync may have filled the shared database
        val grid = openOverlayGrid { true }.requireView().findViewById<RecyclerView>(R.id.rvTemplates)
        assertEquals(0, grid.adapter?.itemCount)
    }

    /** Opens the layout tile and picks a red photo; once the carousel is [ready], taps its grid button and gives the grid overlay as it shows. */
    private fun openOverlayGrid(ready: (carousel: RecyclerView) -> Boolean): LayoutOverlayView {
        val activity = startMainActivity()
        val fragments = activity.supportFragmentManager
        val selector = activity.openTile<LayoutSelectorView>(R.id.btnLayout) { it.findViewById<RecyclerView>(R.id.rvLayoutCategories)?.adapter != null }
        selector.onImagesSelected(arrayListOf(dcimPhoto("red", Color.RED)))
        val second = { fragments.all().filterIsInstance<LayoutSelectorView2>().firstOrNull()?.view }
        runUntil { second()?.let { ready(it.findViewById(R.id.rvTemplateImagesLayoutSelector)) } == true }
        second()!!.findViewById<View>(R.id.btnTemplateLayoutOverlay).performClick()
        runUntil { fragments.all().any { it is LayoutOverlayView && it.view != null } }
        return fragments.all().filterIsInstance<LayoutOverlayView>().single()
    }
}
