package com.fenrovex.cebm.miniprint.android.us.scenes.menu.whatsnew

import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager.widget.ViewPager
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterActivity
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.dataholder.DatabaseManager
import com.fenrovex.cebm.miniprint.android.us.printer.runUntil
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.EffectType
import com.fenrovex.cebm.miniprint.android.us.runSplash
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.whatsnew.effect.adapter.WhatsNewStickerAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.whatsnew.effect.view.WhatsNewEffectView
import com.fenrovex.cebm.miniprint.android.us.start.all
import com.fenrovex.cebm.miniprint.android.us.start.startCloud
import com.fenrovex.cebm.miniprint.android.us.start.startMainActivity
import com.fenrovex.cebm.miniprint.android.us.utils.CommonUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/** The splash syncs the region's What's New banner; a tap on it at home opens What's New with the items its link names. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WhatsNewProviderTest {

    private val cloud = startCloud()

    @After
    fun tearDown() = cloud.stop()

    @Test
    fun homeBannerOpensWhatsNewWithItsRegionsItems() {
        val activity = startMainActivity(shadowOf(runSplash()).nextStartedActivity)
        val banners = activity.findViewById<ViewPager>(R.id.vpWhatsNew)!!
        runUntil(300) { banners.childCount > 0 }
        assertEquals(1, banners.adapter!!.count) // the jpn banner stays out
        banners.getChildAt(0).performClick()
        val listed = { activity.supportFragmentManager.all().filterIsInstance<WhatsNewEffectView>().firstOrNull()?.view?.findViewById<RecyclerView>(R.id.rvEffectWhatNew) }
        val thumbnail = { listed()?.getChildAt(0)?.findViewById<ImageView>(R.id.ivItemVertical)?.drawable as? BitmapDrawable }
        runUntil(300) { thumbnail() != null }
        // the page lists the first vertical frame of category 201: frame 211, whose thumbnail is grey.png
        assertEquals(1, listed()!!.adapter!!.itemCount)
        assertEquals(BitmapFactory.decodeFile("stubs/cloud-data/files/grey.png").getPixel(0, 0), thumbnail()!!.bitmap.getPixel(1, 1))
    }

    /** Offline, a sticker tapped again after its download failed waits for that download's own result, not the last one. */
    @Test
    fun stickerTappedAgainWaitsForItsOwnDownload() {
        runSplash()
        runUntil(600) { DatabaseManager.getInstance().listAllEffects(EffectType.STICKER).isNotEmpty() }
        val activity = startMainActivity(Intent(ApplicationProvider.getApplicationContext(), PhotoPrinterActivity::class.java)
            .setAction(Intent.ACTION_VIEW).setData(Uri.parse("miniprint://in-app/deeplink/whats-new?sticker-category=301")))
        val listed = { activity.supportFragmentManager.all().filterIsInstance<WhatsNewEffectView>().firstOrNull()?.view?.findViewById<RecyclerView>(R.id.rvEffectWhatNew) }
        runUntil(300) { listed()?.getChildAt(0) != null }
        val stickers = listed()!!.adapter as WhatsNewStickerAdapter
        cloud.stop()
        CommonUtil.setLastClickTime(0) // the one-tap-a-second timer is shared, and each test's clock starts again
        runUntil(11) { false }
        listed()!!.getChildAt(0).performClick()
        assertFalse(stickers.isClickable) // downloading
        runUntil { stickers.isClickable } // the download failed and said so
        ShadowDialog.getLatestDialog().dismiss()
        runUntil(11) { false }
        listed()!!.getChildAt(0).performClick()
        assertFalse(stickers.isClickable)
    }
}
