package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.view

import android.Manifest
import android.app.Application
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterActivity
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.dataholder.DatabaseManager
import com.fenrovex.cebm.miniprint.android.us.localization.EULAManager
import com.fenrovex.cebm.miniprint.android.us.printer.runUntil
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.SocialPhotoManager
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.provider.LayoutsProvider
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowStatFs
import stubs.cloud.CloudStub

/** J32: the layout tile lists the synced layouts; a photo picked below opens the carousel, whose layout is edited and printed to the queue. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LayoutTemplatesTest {
    private val cloud = CloudStub.start(File("stubs/cloud-data"), 3600).also {
        System.setProperty("miniprint.cloud.url", it.baseUrl())
    }

    @After
    fun stop() = cloud.stop()

    private fun FragmentManager.all(): List<Fragment> = fragments.flatMap { listOf(it) + it.childFragmentManager.all() }

    private fun photo(name: String, color: Int): Material {
        val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "$name.jpg")
        file.parentFile!!.mkdirs()
        file.outputStream().use { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return Material(SocialPhotoManager.Type.LOCAL.number, 2, name, name, "dcim", file.path, file.path, 1L)
    }

    @Test
    fun syncedLayoutIsEditedAndQueued() {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 50_000, 50_000)
        var synced = false
        LayoutsProvider.getInstance().syncLayoutsData { synced = true }
        runUntil { synced }
        EULAManager.acceptEula(EULAManager.eula)
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val activity = Robolectric.buildActivity(PhotoPrinterActivity::class.java).setup().get()
        runUntil(5) { false }
        val fragments = activity.supportFragmentManager

        activity.findViewById<View>(R.id.btnLayout).performClick()
        runUntil { fragments.all().filterIsInstance<LayoutSelectorView>().firstOrNull()?.view?.findViewById<RecyclerView>(R.id.rvLayoutCategories)?.adapter != null }
        val selector = fragments.all().filterIsInstance<LayoutSelectorView>().single()
        assertEquals(1, selector.requireView().findViewById<RecyclerView>(R.id.rvEffectLayout).adapter?.itemCount)
        // The categories row: "All" and the synced category.
        assertEquals(2, selector.requireView().findViewById<RecyclerView>(R.id.rvLayoutCategories).adapter?.itemCount)

        // The album's pick opens the carousel with the last photo; its own album then adds the second for the second slot.
        val photos = arrayListOf(photo("red", Color.RED), photo("blue", Color.BLUE))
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
        editor.requireView().findViewById<View>(R.id.btnPrintLayout).performClick()
        runUntil { DatabaseManager.getInstance().listAllPrintingImages().isNotEmpty() }
        assertTrue(DatabaseManager.getInstance().listAllPrintingImages().isNotEmpty())
    }
}
