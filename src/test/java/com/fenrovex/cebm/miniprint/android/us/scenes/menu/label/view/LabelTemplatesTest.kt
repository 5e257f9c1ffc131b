package com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.view

import android.Manifest
import android.app.Application
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterActivity
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.dataholder.DatabaseManager
import com.fenrovex.cebm.miniprint.android.us.localization.EULAManager
import com.fenrovex.cebm.miniprint.android.us.printer.runUntil
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.provider.LabelProvider
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.view.LayoutEditingView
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

/** J33: the label tile lists the synced labels; a label opens in the editor and prints to the queue. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LabelTemplatesTest {
    private val cloud = CloudStub.start(File("stubs/cloud-data"), 3600).also {
        System.setProperty("miniprint.cloud.url", it.baseUrl())
    }

    @After
    fun stop() = cloud.stop()

    private fun FragmentManager.all(): List<Fragment> = fragments.flatMap { listOf(it) + it.childFragmentManager.all() }

    @Test
    fun syncedLabelIsEditedAndQueued() {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 50_000, 50_000)
        var synced = false
        LabelProvider.getInstance().syncLabelData { synced = true }
        runUntil { synced }
        EULAManager.acceptEula(EULAManager.eula)
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val activity = Robolectric.buildActivity(PhotoPrinterActivity::class.java).setup().get()
        runUntil(5) { false }
        val fragments = activity.supportFragmentManager

        activity.findViewById<View>(R.id.btnLabel).performClick()
        runUntil { fragments.all().filterIsInstance<LabelSelectorView>().firstOrNull()?.view?.findViewById<RecyclerView>(R.id.rvLabelEffects)?.getChildAt(0) != null }
        val list = fragments.all().filterIsInstance<LabelSelectorView>().single().requireView().findViewById<RecyclerView>(R.id.rvLabelEffects)
        assertEquals(1, list.adapter?.itemCount)
        runUntil { list.getChildAt(0)?.performClick(); fragments.all().any { it is LayoutEditingView } }
        val editor = fragments.all().filterIsInstance<LayoutEditingView>().single()
        assertTrue(editor.isLabel)
        // The label's text layer is laid on the canvas.
        runUntil { editor.requireView().findViewById<ViewGroup>(R.id.layoutContainer).childCount > 0 }
        editor.requireView().findViewById<View>(R.id.btnPrintLayout).performClick()
        runUntil { DatabaseManager.getInstance().listAllPrintingImages().isNotEmpty() }
        assertTrue(DatabaseManager.getInstance().listAllPrintingImages().isNotEmpty())
    }
}
